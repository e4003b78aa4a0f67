package com.pelnenia.pelnenia.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces. No font file is bundled, so these are the platform's regular and bold faces.
 */
public class FontManager {

    /**
     * Same face as getRegularFont. None of the three methods reads the context.
     */
    public static Typeface getTypeface(Context context) {
        return getRegularFont(context);
    }

    public static Typeface getRegularFont(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface getBoldFont(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}
