// Stand-in for Google Analytics' GoogleAnalytics, which no registry serves: one instance per
// application, handing out one Tracker per tracking id.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context appContext;
    private final Map<String, Tracker> trackers = new HashMap<>();

    private GoogleAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    // A new application (as in each Robolectric test) gets a fresh instance with no trackers.
    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new GoogleAnalytics(app);
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
