package com.lantano.adsmobusi;

/**
 * Shows a scheduled auto interstitial when its repeat time comes.
 */
class InterstitialLoadRunnable implements Runnable {

    final ScheduledAdLoadCallback callback;
    final AdInfo info;

    InterstitialLoadRunnable(ScheduledAdLoadCallback callback, AdInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.ad.showInterstitial(info);
    }
}
