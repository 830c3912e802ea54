package com.lantano.adsmobusi;

import android.view.ViewGroup;

/**
 * Takes the auto banner off screen and, when asked, fetches the next ad of its type.
 */
class BannerRemoveRunnable implements Runnable {

    final LantanoAd ad;
    final boolean requestNewAd;
    final AdInfo info;

    BannerRemoveRunnable(LantanoAd ad, boolean requestNewAd, AdInfo info) {
        this.ad = ad;
        this.requestNewAd = requestNewAd;
        this.info = info;
    }

    @Override
    public void run() {
        if (ad.layoutBannerAuto != null && ad.layoutBannerAuto.getParent() != null) {
            ((ViewGroup) ad.layoutBannerAuto.getParent()).removeView(ad.layoutBannerAuto);
        }
        ad.layoutBannerAuto = null;
        if (requestNewAd) {
            ad.refreshAutoAd(info.getTypeAdvert());
        }
    }
}
