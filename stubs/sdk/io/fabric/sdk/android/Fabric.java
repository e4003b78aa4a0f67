// Stand-in for the Fabric SDK's entry point, which no registry serves: there is no crash
// reporting service here, so starting its kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
