// Stand-in for AdMob's AdListener (Play services ads are not served here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
