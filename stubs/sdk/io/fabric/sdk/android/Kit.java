// Stand-in for the Fabric SDK's Kit, which no registry serves: a component that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
