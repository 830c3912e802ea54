/*
 * Starts LantanoAdActivity for one AdInfo and passes itself as that activity's listener, so each
 * show, close and click of the screen reaches the LantanoAd's listener with the ad's type. After a
 * close it can also ask the LantanoAd to refresh an auto ad.
 */
package com.lantano.adsmobusi;

/**
 * Opens LantanoAdActivity with the ad and hands its events on to the LantanoAd's listener.
 */
class InterstitialLaunchRunnable implements Runnable, LantanoAdActivityListener {

    final LantanoAd ad;
    final AdInfo info;

    InterstitialLaunchRunnable(LantanoAd ad, AdInfo info) {
        this.ad = ad;
        this.info = info;
    }

    @Override
    public void run() {
        LantanoAdActivity.start(ad.context, info, this);
    }

    @Override
    public void onAdScreenShowed() {
        LantanoAdLog.d("Interstitial has been displayed");
        if (ad.listener != null) {
            ad.listener.onAdScreenOpened(info.getTypeAdvert());
        }
    }

    @Override
    public void onAdScreenClosed() {
        LantanoAdLog.d("Interstitial has been closed");
        if (ad.listener != null) {
            ad.listener.onAdScreenClosed(info.getTypeAdvert());
        }
        // Only an ad with AUTO_ON and a nonzero repeat time is refreshed; with a repeat time of 0
        // the interstitial stays a one-off.
        if (info.getAuto() == Constants.AutoStates.AUTO_ON && info.getRepeatTime() != 0) {
            ad.refreshAutoAd(info.getTypeAdvert());
        }
    }

    @Override
    public void onAdScreenClicked() {
        LantanoAdLog.d("Interstitial has been clicked");
        if (ad.listener != null) {
            ad.listener.onAdScreenClicked(info.getTypeAdvert());
        }
    }
}
