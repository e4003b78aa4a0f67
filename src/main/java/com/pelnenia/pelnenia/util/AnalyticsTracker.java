/*
 * Sends screen views and events to Google Analytics through one shared tracker, which init creates
 * from a property id stored in resources. Every call logs its data first. If init has not run or
 * the id was empty, the tracker is null and the calls only log.
 */
package com.pelnenia.pelnenia.util;

import android.content.Context;
import android.util.Log;

import com.pelnenia.winteriscoming.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

public class AnalyticsTracker
{
    private static Tracker tracker;

    public static void init(Context application)
    {
        // Get tracker.
        final String property_id = application.getString(R.string.google_analytics);
        if (!property_id.isEmpty()) {

            tracker = GoogleAnalytics.getInstance(application).newTracker(property_id);
            // Uncaught exceptions are reported to Analytics as well.
            tracker.enableExceptionReporting(true);

        } else {

            // Cleared so that calling init again with an empty id stops an earlier tracker from
            // being used.
            tracker = null;
            Log.e("Missing Key", "Missing Google Analytics Tracker ID");
        }
    }

    public static void trackScreen(String name)
    {
        Log.d("Analytics", "Screen - " + name);
        if (tracker != null) {
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void trackEvent(String category, String action, String label, Long value)
    {
        Log.d("Analytics", category + " - " + action + " - " + label + " - " + value);
        if (tracker != null)
        {
            // The value is optional: null builds the event without one, and anything else is
            // unboxed. For example, trackEvent("Share", "Tap", "Article", 3L) sends the value 3.
            if (value == null)
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
            }
            else
            {
                tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value.longValue()).build());
            }
        }
    }
}
