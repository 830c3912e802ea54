package com.lantano.adsmobusi;

/**
 * Closes the interstitial when its timeout is over.
 */
class TimeoutRunnable implements Runnable {

    final LantanoAdActivity activity;

    TimeoutRunnable(LantanoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
