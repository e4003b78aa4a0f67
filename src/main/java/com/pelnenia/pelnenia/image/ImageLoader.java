/*
 * Loads an icon URL into an ImageView with Picasso at 28 density-scaled pixels square, optionally
 * rounded.
 */
package com.pelnenia.pelnenia.image;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {
    static public void loadImage(String iconUrl, Boolean round, ImageView logo, Context context) {
        loadIconWithBackground(iconUrl, round, logo, null, context);
    }

    static public void loadIconWithBackground(String iconUrl, Boolean round, ImageView logo, GradientDrawable background, Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        // Density below 1.5 gives scale 1, below 2.5 gives 2, otherwise 3, so the icon is 28, 56
        // or 84 pixels square.
        float scale = 3.0f;
        if (density < 1.5) {
            scale = 1.0f;
        } else if (density < 2.5) {
            scale = 2.0f;
        }

        if (iconUrl != null) {
            int index = iconUrl.indexOf("&h=");
            if (index >= 0) {
                // Everything from the first "&h=" on is replaced by "&h=" and the height formatted
                // as a float, e.g. scale 2 gives "&h=56.0".
                iconUrl = iconUrl.substring(0, index) + "&h=" + String.valueOf(28 * scale);
            }
        }

        // Any earlier request into this view is cancelled first, even when the new URL is null or
        // empty and nothing is loaded.
        Picasso.with(context).cancelRequest(logo);
        if (iconUrl != null && !iconUrl.isEmpty()) {
            RequestCreator creator = Picasso.with(context).load(iconUrl).tag(101).resize((int)(28 * scale), (int)(28 * scale)).centerInside();
            if (round) {
                creator = creator.transform(new ImageTransform());
            }
            creator.into(logo, new TeamIconCallback(background, context));
        }
    }
}
