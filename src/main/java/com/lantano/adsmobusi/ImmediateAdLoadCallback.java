/*
 * Shows an ad as soon as its images arrive: it notifies the listener of the load, then displays a
 * banner, or an interstitial for the interstitial and video types.
 */
package com.lantano.adsmobusi;

class ImmediateAdLoadCallback implements AdLoadListener {

  final LantanoAd ad;
  final AdInfo info;

  ImmediateAdLoadCallback(LantanoAd ad, AdInfo info) {
    this.ad = ad;
    this.info = info;
  }

  @Override public void onError() {
    LantanoAdLog.d("Error retrieving ads");
    if (ad.listener != null) {
      // Reports the zone of the AdInfo given at construction, not the downloaded one.
      ad.listener.onAdReceiveFailed(info.getZoneId());
    }
  }

  @Override public void onLoaded(AdInfo adInfo) {
    // Any exception from the listener or the display calls is swallowed.
    try {
      LantanoAdLog.d("Ads have been successfully loaded " + info.getTypeAdvert().toString());
      if (ad.listener != null) {
        ad.listener.onAdsLoaded(info.getTypeAdvert(), info.getZoneId());
      }
      if (adInfo.getTypeAdvert() == LantanoAdType.BANNER) {
        ad.showBanner(adInfo);
      } else if (adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
          || adInfo.getTypeAdvert() == LantanoAdType.VIDEO) {
        ad.showInterstitial(adInfo);
      }
    } catch (Exception e) {
    }
  }
}
