/*
 * Opens banner ads when their view is clicked, taking the link from the view's tag.
 */
package com.lantano.adsmobusi;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

  final LantanoAd ad;

  BannerClickListener(LantanoAd ad) {
    this.ad = ad;
  }

  @Override public void onClick(View v) {
    for (AdInfo adInfo : ad.adInfos) {
      if (adInfo.getTypeAdvert() == LantanoAdType.BANNER) {
        // Each banner entry gets the tag's text as its link, then is shown and reported in turn.
        adInfo.setLinkUrl(v.getTag().toString());
        ad.showClick(ad.context, adInfo);
        LantanoAdLog.d("Banner has been clicked");
        if (ad.listener != null) {
          ad.listener.onAdBannerClicked();
        }
      }
    }
  }
}
