package com.lantano.adsmobusi;

import android.view.View;

/**
 * Close button of a manual native banner: hides the native row.
 */
class NativeBannerCloseListener implements View.OnClickListener {

    final LantanoAd ad;

    NativeBannerCloseListener(LantanoAd ad) {
        this.ad = ad;
    }

    @Override
    public void onClick(View v) {
        ad.linearLayoutNativeBanner.setVisibility(View.GONE);
        LantanoAdLog.d("Banner has been closed");
        if (ad.listener != null) {
            ad.listener.onAdBannerClosed();
        }
    }
}
