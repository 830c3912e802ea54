package com.lantano.adsmobusi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jallerix.appmapsminecraft.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The README's SDK example: an app's activity with a Lantano banner, an interstitial and a VAST
 * video, run under Robolectric against the server stand-in; prints the callbacks it gets and the
 * tracking URLs the stand-in saw. Robolectric does not start the ad screens the SDK asks for: the
 * run does, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /** What an app writes: a LantanoAd in its layout, a zone and a listener. */
    public static class ExampleActivity extends Activity {
        LantanoAd banner;
        final RecordingListener listener = new RecordingListener(true);

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            banner = new LantanoAd(this);
            layout.addView(banner);
            setContentView(layout);
            banner.load("zone-banner", listener);
        }

        @Override
        protected void onPause() {
            banner.pause();
            super.onPause();
        }
    }

    @Test
    public void run() throws Exception {
        AppTestSupport.freshInstall();
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().windowFocusChanged(true).get();
        AppTestSupport.waitFor(() -> app.listener.count("onAdBannerShowed()") == 1);
        app.banner.getChildAt(0).performClick();
        System.out.println("banner click opened " + LantanoInterstitialTest.nextIntent().getDataString());

        // an interstitial: load, then show it when the app wants; the user closes it after the countdown
        LantanoAd interstitial = new LantanoAd(app);
        interstitial.load("zone-interstitial", app.listener);
        AppTestSupport.waitFor(() -> app.listener.count("onAdsLoaded(INTERSTITIAL, zone-interstitial)") == 1);
        interstitial.showInterstitial();
        ActivityController<LantanoAdActivity> screen =
                Robolectric.buildActivity(LantanoAdActivity.class, LantanoInterstitialTest.nextIntent()).setup();
        LantanoInterstitialTest.waitMillis(3500);
        screen.get().imageClose.performClick();
        screen.pause().stop().destroy();

        // a VAST video: load, then play it to the end
        LantanoAd video = new LantanoAd(app);
        video.load("zone-vast", app.listener);
        AppTestSupport.waitFor(() -> app.listener.count("onAdsLoaded(VAST, zone-vast)") == 1);
        video.showVast();
        LantanoInterstitialTest.started(LantanoVASTActivity.class);
        AppTestSupport.waitFor(() -> app.listener.count("onAdScreenClosed(VAST)") == 1);
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("/track/complete").isEmpty());

        System.out.println("server stand-in saw:");
        for (String url : StandInServer.requests) System.out.println("  " + url);
    }
}
