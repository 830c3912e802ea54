package com.lantano.adsmobusi;

import android.app.Activity;

import com.jallerix.appmapsminecraft.AppTestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's Unity example: it does the Unity game's part (Unity is not here) and calls the
 * bridge for a banner zone and an interstitial zone of the server stand-in, then prints the
 * messages the stand-in UnityPlayer got.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        AppTestSupport.freshInstall();
        Activity game = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        UnityPlayer.currentActivity = game;

        LantanoUnityBridge.load(game, "zone-banner", 5);          // bottom centre
        LantanoUnityBridge.load(game, "zone-interstitial", 0);
        AppTestSupport.waitFor(() -> UnityPlayer.messages.contains("LantanoListener.onAdsLoaded(INTERSTITIAL)")
                && UnityPlayer.messages.contains("LantanoListener.onAdBannerShowed()"));
        LantanoUnityBridge.showInterstitial("zone-interstitial");
        Robolectric.buildActivity(LantanoAdActivity.class, LantanoInterstitialTest.nextIntent()).setup()
                .pause().stop().destroy();
        LantanoUnityBridge.clear(game);

        System.out.println("Unity got:");
        for (String message : UnityPlayer.messages) System.out.println("  " + message);
    }
}
