package com.lantano.adsmobusi;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Counts the interstitial's close seconds down, then shows the close button and lets Back close it.
 */
class CloseCountdown extends CountDownTimer {

    final LantanoAdActivity activity;

    CloseCountdown(LantanoAdActivity activity, int seconds) {
        super(seconds * 1000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.backbuttonActive = true;
        activity.imageClose.setVisibility(View.VISIBLE);
    }
}
