package com.lantano.adsmobusi;

/**
 * Slides an auto banner out once its timeout has passed; the next one is fetched afterwards.
 */
class BannerHideRunnable implements Runnable {

    final LantanoAd ad;
    final Constants.BannerAutoPosition position;
    final AdInfo info;

    BannerHideRunnable(LantanoAd ad, Constants.BannerAutoPosition position, AdInfo info) {
        this.ad = ad;
        this.position = position;
        this.info = info;
    }

    @Override
    public void run() {
        ad.animateBannerLayoutOut(position, info, true);
    }
}
