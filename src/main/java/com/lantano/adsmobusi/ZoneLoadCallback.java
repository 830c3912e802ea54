/*
 * Handles a zone's ad list: it replaces the ad's whole list, then starts image loads for banner,
 * interstitial and video entries and hands every other entry's link to the video player.
 */
package com.lantano.adsmobusi;

class ZoneLoadCallback implements AdLoadCallback {

  final LantanoAd ad;
  final String zoneId;

  ZoneLoadCallback(LantanoAd ad, String zoneId) {
    this.ad = ad;
    this.zoneId = zoneId;
  }

  @Override public void onAdsFailed() {
    LantanoAdLog.d("Error retrieving ads");
    if (ad.listener != null) {
      ad.listener.onAdReceiveFailed(zoneId);
    }
  }

  @Override public void onAdsLoaded(AdInfo[] adInfos) {
    // Set before loading, so later per-type replies and banner clicks work on this list.
    ad.adInfos = adInfos;

    for (AdInfo adInfo : adInfos) {
      if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
          || adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
          || adInfo.getTypeAdvert() == LantanoAdType.VIDEO) {
        ad.loadImagesTask(adInfo);
      } else {
        ad.vastPlayer.loadVideoWithUrl(adInfo.getLinkUrl());
      }
    }
  }
}
