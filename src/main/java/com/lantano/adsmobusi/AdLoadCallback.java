package com.lantano.adsmobusi;

/**
 * Callback to manage ad state
 */
interface AdLoadCallback {
    void onAdsLoaded(AdInfo[] adInfo);

    void onAdsFailed();
}
