/*
 * Turns VAST player events into LantanoAdListener calls for the owning LantanoAd, tagged VAST.
 * Ready and error are posted to the main looper, so the listener gets them on the main thread
 * whatever thread parsed the XML; show, click and dismiss call the listener directly on the
 * caller's thread.
 */
package com.lantano.adsmobusi;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the VAST player's events on to the LantanoAd's listener, on the main thread.
 */
class VastPlayerListener {

    final LantanoAd ad;
    private final Handler handler = new Handler(Looper.getMainLooper());

    VastPlayerListener(LantanoAd ad) {
        this.ad = ad;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    void onVastReady() {
        post(new Runnable() {
            @Override
            public void run() {
                LantanoAdLog.d("Ads have been successfully loaded VAST");
                // ad.listener and ad.zoneId are read when the post runs, not when it was posted,
                // so a listener set in between still receives it.
                if (ad.listener != null) ad.listener.onAdsLoaded(LantanoAdType.VAST, ad.zoneId);
            }
        });
    }

    void onVastError() {
        post(new Runnable() {
            @Override
            public void run() {
                LantanoAdLog.d("VAST error");
                if (ad.listener != null) ad.listener.onAdError(LantanoAdType.VAST, ad.zoneId);
            }
        });
    }

    void onVastShowed() {
        if (ad.listener != null) ad.listener.onAdScreenOpened(LantanoAdType.VAST);
    }

    void onVastClick() {
        if (ad.listener != null) ad.listener.onAdScreenClicked(LantanoAdType.VAST);
    }

    void onVastDismiss() {
        if (ad.listener != null) ad.listener.onAdScreenClosed(LantanoAdType.VAST);
    }
}
