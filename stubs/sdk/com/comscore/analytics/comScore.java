// Stand-in for the comScore SDK's static entry point, which no registry serves: it keeps the
// configured context, customer id and publisher secret and sends nothing.
package com.comscore.analytics;

import android.content.Context;

public final class comScore {
    private static Context appContext;
    private static String customerC2;
    private static String publisherSecret;

    private comScore() {
    }

    public static synchronized void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized void setCustomerC2(String customerId) {
        customerC2 = customerId;
    }

    public static synchronized void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static synchronized String getCustomerC2() {
        return customerC2;
    }

    public static synchronized String getPublisherSecret() {
        return publisherSecret;
    }
}
