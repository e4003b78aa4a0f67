// Stand-in for Google Analytics' Tracker, which no registry serves: it logs each hit under the tag
// "GoogleAnalytics" and keeps the hits it was sent instead of sending them anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Does nothing in this stub; the real Tracker installs a handler that reports uncaught
     * exceptions.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    // A screen view hit that does not name its screen gets the current screen name.
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if ("screenview".equals(hit.get(HitBuilders.HIT_TYPE)) && screenName != null
                && !hit.containsKey(HitBuilders.SCREEN_NAME)) {
            hit.put(HitBuilders.SCREEN_NAME, screenName);
        }
        hits.add(Collections.unmodifiableMap(hit));
        Log.i("GoogleAnalytics", trackingId + " hit: " + hit);
    }

    // The hits sent so far, oldest first, as a snapshot.
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
