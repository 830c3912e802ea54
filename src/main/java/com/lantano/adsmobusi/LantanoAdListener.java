/*
 * Callbacks an app implements to follow a LantanoAd: screen ads report open, close and click by
 * type, banners report show, click and close, and loads report success or failure per zone.
 */
package com.lantano.adsmobusi;

/**
 * Callbacks of a LantanoAd, set with setListener or load(..., listener).
 */
public interface LantanoAdListener {
    void onAdScreenOpened(LantanoAdType lantanoAdType);

    void onAdScreenClosed(LantanoAdType lantanoAdType);

    void onAdScreenClicked(LantanoAdType lantanoAdType);

    void onAdBannerShowed();

    void onAdBannerClicked();

    void onAdBannerClosed();

    void onAdsLoaded(LantanoAdType lantanoAdType, String zoneId);

    void onAdError(LantanoAdType lantanoAdType, String zoneId);

    void onAdReceiveFailed(String zoneId);
}
