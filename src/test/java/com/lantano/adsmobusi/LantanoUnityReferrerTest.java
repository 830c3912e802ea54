/*
 * Tests two entry points. The first is LantanoUnityBridge's static calls: they place or show ads
 * in the game activity and report events as strings in UnityPlayer.messages. The second is the
 * INSTALL_REFERRER broadcast: it requests a tracking pixel and stores a company value in shared
 * preferences, and later ad requests carry that value. setUp clears the static message list and
 * the bridge's adsList, so no test sees messages or ads from an earlier one. It also points
 * UnityPlayer.currentActivity at the new activity.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallerix.appmapsminecraft.AppTestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LantanoUnityReferrerTest {

    Activity game;
    ViewGroup content;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        UnityPlayer.messages.clear();
        LantanoUnityBridge.adsList.clear();
        game = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        UnityPlayer.currentActivity = game;
        content = game.findViewById(android.R.id.content);
    }

    static void waitForMessage(String message) {
        AppTestSupport.waitFor(() -> UnityPlayer.messages.contains(message));
    }

    /**
     * Returns the first LantanoAd among the content view's children, or null when there is none,
     * as after loading an interstitial zone.
     */
    LantanoAd placedBanner() {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LantanoAd) return (LantanoAd) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void bridgePlacesBannerReplacesEarlierOnesAndTellsUnity() {
        // The last argument picks where the banner goes: 5 gives bottom with horizontal centring,
        // and 0 gives top start, as the two gravity checks show.
        LantanoUnityBridge.load(game, "zone-banner", 5);
        waitForMessage("LantanoListener.onAdBannerShowed()");
        // Exactly these two messages, in this order; the messages carry the ad type but not the
        // zone.
        assertEquals(List.of("LantanoListener.onAdsLoaded(BANNER)", "LantanoListener.onAdBannerShowed()"), UnityPlayer.messages);
        LantanoAd first = placedBanner();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) first.getLayoutParams()).gravity);

        LantanoUnityBridge.load(game, "zone-gif", 0);
        // Loading another zone replaces the earlier banner, so only one child is left in the
        // content view.
        AppTestSupport.waitFor(() -> placedBanner() != first);
        assertEquals(Gravity.TOP | Gravity.START, ((FrameLayout.LayoutParams) placedBanner().getLayoutParams()).gravity);
        assertEquals(1, content.getChildCount());

        // A refresh by zone id fetches again, which makes two service requests for zone-gif.
        LantanoUnityBridge.refresh("zone-gif");
        AppTestSupport.waitFor(() -> StandInServer.requestsTo("id_zone=zone-gif").size() == 2);
        placedBanner().getChildAt(1).performClick();
        waitForMessage("LantanoListener.onAdBannerClicked()");

        // clear takes the placed banner out, leaving the content view empty.
        LantanoUnityBridge.clear(game);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void bridgeShowsInterstitialAndTellsUnityItsScreenEvents() {
        LantanoUnityBridge.load(game, "zone-interstitial", 3);
        waitForMessage("LantanoListener.onAdsLoaded(INTERSTITIAL)");
        assertTrue(placedBanner() == null);
        LantanoUnityBridge.showInterstitial("zone-interstitial");
        // Running the screen through to destroy gives the open and close messages; the list must
        // hold exactly these three.
        Robolectric.buildActivity(LantanoAdActivity.class, LantanoInterstitialTest.nextIntent()).setup()
                .pause().stop().destroy();
        assertEquals(List.of("LantanoListener.onAdsLoaded(INTERSTITIAL)", "LantanoListener.onAdScreenOpened()",
                "LantanoListener.onAdScreenClosed()"), UnityPlayer.messages);
    }

    /**
     * Sends the broadcast only to this app's package, with the referrer extra added only when it
     * is given, then gives AppTestSupport.waitFor one pass so the broadcast is handled.
     */
    static void broadcast(String action, String referrer) {
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (referrer != null) intent.putExtra("referrer", referrer);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * Reads "company" from the default shared preferences; the result is null when nothing was
     * stored.
     */
    static String company() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("company", null);
    }

    @Test
    public void installReferrerSendsPixelAndCompanyGoesWithAdRequests() {
        // "src_med_acme" is split at its last underscore: "src_med" goes into the pixel's hash and
        // "acme" is stored as the company in both the default and the package-named preferences.
        broadcast("com.android.vending.INSTALL_REFERRER", "src_med_acme");
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("pixel.tracker.example").isEmpty());
        assertEquals("pixel.tracker.example/pixel.php/?service=4242&hash=src_med", StandInServer.requestsTo("pixel.tracker.example").get(0));
        assertEquals("acme", company());
        assertEquals("acme", game.getSharedPreferences(game.getPackageName(), 0).getString("company", null));

        // A later ad request carries the stored company as company=acme.
        new LantanoAd(game).load("zone-banner");
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("company=acme").isEmpty());
    }

    @Test
    public void referrerWithoutUnderscoreIsOrganicAndOtherActionsAreIgnored() {
        // A broadcast with another action changes nothing, so the company stays null.
        broadcast("com.android.vending.OTHER", "src_med_acme");
        assertEquals(null, company());
        // A referrer with no underscore goes whole into the hash, and "organic" is stored as the
        // company.
        broadcast("com.android.vending.INSTALL_REFERRER", "direct");
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("pixel.tracker.example").isEmpty());
        assertEquals("pixel.tracker.example/pixel.php/?service=4242&hash=direct", StandInServer.requestsTo("pixel.tracker.example").get(0));
        assertEquals("organic", company());
    }

    @Test
    public void missingCpdMetaDataSendsAndStoresNothing() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Gives every receiver of the package empty metadata, which must make the referrer
        // broadcast send nothing and store nothing.
        for (ActivityInfo receiver : info.receivers) receiver.metaData = new Bundle();
        broadcast("com.android.vending.INSTALL_REFERRER", "src_med_acme");
        // Absence cannot be awaited, so the test waits a fixed half second before checking that
        // nothing happened.
        long until = System.currentTimeMillis() + 500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(StandInServer.requestsTo("pixel.tracker.example").isEmpty());
        assertEquals(null, company());
    }
}
