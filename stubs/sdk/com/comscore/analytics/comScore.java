// Stand-in for the comScore SDK's static entry point, which no registry serves: there is no
// measurement service here, so its set-up is taken and nothing is sent.
package com.comscore.analytics;

import android.content.Context;

public final class comScore {
    private comScore() {
    }

    public static void setAppContext(Context context) {
    }

    public static void setCustomerC2(String customerId) {
    }

    public static void setPublisherSecret(String secret) {
    }
}
