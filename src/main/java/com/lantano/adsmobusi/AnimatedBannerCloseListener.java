/*
 * Closes an auto native banner when its close view is tapped. It unhooks the click so a second tap
 * does nothing, slides the banner out without requesting a new ad, logs the close and notifies the
 * ad's listener if one is set.
 */
package com.lantano.adsmobusi;

import android.view.View;

/**
 * Close button of an auto native banner: slides it out without fetching another.
 */
class AnimatedBannerCloseListener implements View.OnClickListener {

    final LantanoAd ad;
    final View imageClose;
    final AdInfo info;

    AnimatedBannerCloseListener(LantanoAd ad, View imageClose, AdInfo info) {
        this.ad = ad;
        this.imageClose = imageClose;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        imageClose.setOnClickListener(null);
        ad.animateBannerLayoutOut(info.getPosition(), info, false);
        LantanoAdLog.d("Banner has been closed");
        if (ad.listener != null) {
            ad.listener.onAdBannerClosed();
        }
    }
}
