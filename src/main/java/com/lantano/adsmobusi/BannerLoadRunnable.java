package com.lantano.adsmobusi;

/**
 * Shows a scheduled auto banner when its repeat time comes.
 */
class BannerLoadRunnable implements Runnable {

    final ScheduledAdLoadCallback callback;
    final AdInfo info;

    BannerLoadRunnable(ScheduledAdLoadCallback callback, AdInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        callback.ad.showBanner(info);
    }
}
