// Stand-in for the Parse SDK's Parse entry point, which no registry serves: it keeps the
// application context and that Parse was initialized; it talks to no server.
package com.parse;

import android.content.Context;

public final class Parse {
    private static Context applicationContext;

    private Parse() {
    }

    public static synchronized void initialize(Context context, String applicationId, String clientKey) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
