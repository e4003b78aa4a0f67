/*
 * Stores the article text size as a string in the app's private shared preferences and announces
 * each change with a local broadcast named ArticleTextSizeChangedNotification. It also reports,
 * once per process, whether the Espresso test classes can be loaded.
 */
package com.pelnenia.pelnenia.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenia.pelnenia.AppDelegate;
import com.pelnenia.pelnenia.articles.TextSize;

import java.util.concurrent.atomic.AtomicBoolean;

public class TextSizePrefs {

    private static AtomicBoolean espressoDetected;

    private static String textSizeKey = "kArticleTextSize";

    public static SharedPreferences getPrefs()
    {
        final String prefs_file = "com.pelnenia.pelnenia";
        Context appContext = AppDelegate.getAppContext();
        return appContext.getSharedPreferences(prefs_file, Context.MODE_PRIVATE);
    }

    public static String getTextSize()
    {
        // Falls back to the string for TextSize.Medium when nothing is stored.
        return getPrefs().getString(textSizeKey, TextSize.Medium.toString());
    }

    public static void setTextSize(String textSize)
    {
        // Null clears the stored value, so getTextSize returns the default again.
        if (textSize == null)
        {
            getPrefs().edit().remove(textSizeKey).apply();
        }
        else
        {
            getPrefs().edit().putString(textSizeKey, textSize).apply();
        }

        // The broadcast goes out even when the value did not change, and it carries no extras.
        final String notificationName = "ArticleTextSizeChangedNotification";
        Context appContext = AppDelegate.getAppContext();
        Intent changedNotice = new Intent(notificationName);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(changedNotice);
    }

    /**
     * Synchronized so the first calls cannot probe at the same time; the result is then cached for
     * the rest of the process.
     */
    public static synchronized boolean isRunningInTest() {
        if (espressoDetected == null) {
            boolean isEspressoPresent;
            try {
                // Only checks whether the class can be loaded.
                Class.forName("android.support.test.espresso.Espresso");
                isEspressoPresent = true;
            } catch (ClassNotFoundException e) {
                isEspressoPresent = false;
            }
            espressoDetected = new AtomicBoolean(isEspressoPresent);
        }
        return espressoDetected.get();
    }
}
