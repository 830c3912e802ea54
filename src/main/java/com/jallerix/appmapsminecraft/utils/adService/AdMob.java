/*
 * Loads an ad into the given banner view with a default, untargeted request; the view shows it
 * when it arrives.
 */
package com.jallerix.appmapsminecraft.utils.adService;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// Carga los anuncios de admob
public class AdMob {

    Activity activity;

    public AdMob(Activity activity) {
        this.activity = activity;
    }

    public void launchBanner(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
