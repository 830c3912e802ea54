package com.lantano.adsmobusi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.jallerix.appmapsminecraft.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's SDK example: an app's activity with a Lantano banner, run under Robolectric
 * against the server stand-in; prints the callbacks it gets and the tracking URLs the stand-in saw.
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
        System.out.println("server stand-in saw: " + StandInServer.requests);
    }
}
