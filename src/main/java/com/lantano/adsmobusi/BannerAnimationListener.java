/*
 * Removes an animated banner once its animation ends, telling the ad whether the activity window
 * currently has focus.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.view.animation.Animation;

class BannerAnimationListener implements Animation.AnimationListener {

    final LantanoAd ad;
    final AdInfo info;
    final boolean checkFocus;

    BannerAnimationListener(LantanoAd ad, AdInfo info, boolean checkFocus) {
        this.ad = ad;
        this.info = info;
        this.checkFocus = checkFocus;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Activity cast runs only when checkFocus is true, because && short-circuits. Only
        // then must ad.context be an Activity.
        ad.removeAnimatedBannerLayout(info, checkFocus && ((Activity) ad.context).hasWindowFocus());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
