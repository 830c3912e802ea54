package com.lantano.adsmobusi;

/**
 * What LantanoAdActivity tells about the interstitial it shows.
 */
interface LantanoAdActivityListener {
    void onAdScreenShowed();

    void onAdScreenClosed();

    void onAdScreenClicked();
}
