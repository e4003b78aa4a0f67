// Stand-in for the Quantcast Measure SDK's client, which no registry serves: there is no
// measurement service here, so starts and activity reports are taken and nothing is sent.
package com.quantcast.measurement.service;

import android.app.Activity;
import android.content.Context;

public final class QuantcastClient {
    private QuantcastClient() {
    }

    public static void startQuantcast(Context context, String apiKey, String userId, String[] labels) {
    }

    public static void activityStart(Activity activity) {
    }

    public static void activityStop() {
    }
}
