// Stand-in for the Quantcast Measure SDK's client, which no registry serves: it keeps whether it
// was started, with which key, and how many activities are currently started; it sends nothing.
package com.quantcast.measurement.service;

import android.app.Activity;
import android.content.Context;

public final class QuantcastClient {
    private static boolean started;
    private static String apiKey;
    private static int activeActivities;

    private QuantcastClient() {
    }

    public static synchronized void startQuantcast(Context context, String apiKey, String userId, String[] labels) {
        QuantcastClient.apiKey = apiKey;
        started = true;
    }

    public static synchronized void activityStart(Activity activity) {
        activeActivities++;
    }

    public static synchronized void activityStop() {
        if (activeActivities > 0) {
            activeActivities--;
        }
    }

    public static synchronized boolean isStarted() {
        return started;
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    public static synchronized int getActiveActivityCount() {
        return activeActivities;
    }
}
