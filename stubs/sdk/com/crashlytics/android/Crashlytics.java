// Stand-in for the Crashlytics SDK's kit, which no registry serves: a Kit that Fabric marks as
// started; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
