/*
 * Decides what follows an ad's image load. Auto-repeating banners and auto interstitials or videos
 * schedule a runnable on the ad's matching handler. A manual banner is shown at once, and anything
 * else only notifies the listener.
 */
package com.lantano.adsmobusi;

import android.os.Handler;

class ScheduledAdLoadCallback implements AdLoadListener {

  final LantanoAd ad;
  final AdInfo info;

  ScheduledAdLoadCallback(LantanoAd ad, AdInfo info) {
    this.ad = ad;
    this.info = info;
  }

  @Override public void onError() {
    LantanoAdLog.d("Error retrieving ads");
    if (ad.listener != null) {
      ad.listener.onAdReceiveFailed(info.getZoneId());
    }
  }

  @Override public void onLoaded(AdInfo adInfo) {
    long delay;
    Handler handler;
    Runnable runnable;

    if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
        && adInfo.getAuto() == Constants.AutoStates.AUTO_ON
        && adInfo.getRepeatTime() != 0) {
      // The delay in seconds is the gap between repeat time and timeout; for example, repeat 30
      // and timeout 5 give 25 s, and abs keeps it non-negative.
      delay = Math.abs(adInfo.getRepeatTime() - adInfo.getTimeout());
      // Stored on the ad, replacing any earlier banner runnable.
      ad.runnableBanner = new BannerLoadRunnable(this, adInfo);
      handler = ad.handlerBanner;
      runnable = ad.runnableBanner;
    } else {
      if ((adInfo.getTypeAdvert() == LantanoAdType.INTERSTITIAL
          || adInfo.getTypeAdvert() == LantanoAdType.VIDEO)
          && adInfo.getAuto() == Constants.AutoStates.AUTO_ON) {
        // Unlike an auto banner, which falls through to the listener notice, a zero repeat time
        // ends here silently.
        if (adInfo.getRepeatTime() == 0) {
          return;
        }
        delay = Math.abs(adInfo.getRepeatTime() - adInfo.getTimeout());
        ad.runnableInterstitial = new InterstitialLoadRunnable(this, adInfo);
        handler = ad.handlerInterstitial;
        runnable = ad.runnableInterstitial;
      } else if (adInfo.getTypeAdvert() == LantanoAdType.BANNER
          && adInfo.getAuto() == Constants.AutoStates.AUTO_OFF) {
        ad.showManualBanner(adInfo);
        return;
      } else {
        LantanoAdLog.d("Ads have been successfully loaded " + info.getTypeAdvert().toString());
        if (ad.listener != null) {
          ad.listener.onAdsLoaded(adInfo.getTypeAdvert(), adInfo.getZoneId());
        }
        return;
      }
    }
    // Seconds are converted to milliseconds for postDelayed.
    handler.postDelayed(runnable, delay * 1000L);
  }
}
