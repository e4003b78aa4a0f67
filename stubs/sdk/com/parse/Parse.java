// Stand-in for the Parse SDK's Parse entry point, which no registry serves: there is no Parse
// server here, so initializing does nothing; installations are kept in memory.
package com.parse;

import android.content.Context;

public final class Parse {
    private Parse() {
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
