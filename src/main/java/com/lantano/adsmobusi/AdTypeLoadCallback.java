/*
 * Handles a server reply for one ad type by swapping matching entries into the ad's existing list,
 * then refreshing their images or loading their link into the video player.
 */
package com.lantano.adsmobusi;

class AdTypeLoadCallback implements AdLoadCallback {

  final LantanoAd ad;
  final LantanoAdType type;

  AdTypeLoadCallback(LantanoAd ad, LantanoAdType type) {
    this.ad = ad;
    this.type = type;
  }

  @Override public void onAdsFailed() {
    LantanoAdLog.d("Error retrieving ads");
    if (ad.listener != null) {
      ad.listener.onAdReceiveFailed(ad.zoneId);
    }
  }

  @Override public void onAdsLoaded(AdInfo[] adInfos) {
    for (AdInfo adInfo : adInfos) {
      if (adInfo.getTypeAdvert() == type) {
        // Every stored entry of this type is replaced, so if the reply holds several of that type,
        // the last one is what remains.
        for (int j = 0; j < ad.adInfos.length; j++) {
          if (ad.adInfos[j].getTypeAdvert() == type) {
            ad.adInfos[j] = adInfo;
          }
        }

        if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
            || adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
            || adInfo.getTypeAdvert() == LantanoAdType.VIDEO) {
          ad.refreshImagesTask(adInfo);
        } else {
          ad.vastPlayer.loadVideoWithUrl(adInfo.getLinkUrl());
        }
      }
    }
  }
}
