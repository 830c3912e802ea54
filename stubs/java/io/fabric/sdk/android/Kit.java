// Stand-in for the Fabric SDK (not served by any registry here): the base type of the kits the app starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
