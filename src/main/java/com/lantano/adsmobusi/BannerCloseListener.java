package com.lantano.adsmobusi;

import android.view.View;

/**
 * Close button of an auto 300x250 banner: takes the banner and its backdrop away at once.
 */
class BannerCloseListener implements View.OnClickListener {

    final LantanoAd ad;
    final View imageClose;
    final AdInfo info;

    BannerCloseListener(LantanoAd ad, View imageClose, AdInfo info) {
        this.ad = ad;
        this.imageClose = imageClose;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        imageClose.setOnClickListener(null);
        ad.removeAnimatedBannerLayout(info, false);
        LantanoAdLog.d("Banner has been closed");
        if (ad.listener != null) {
            ad.listener.onAdBannerClosed();
        }
    }
}
