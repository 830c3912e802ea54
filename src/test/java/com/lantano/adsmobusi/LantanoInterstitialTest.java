/*
 * Tests the full-screen ad types: interstitial, auto video and VAST. Each of them asks for
 * LantanoAdActivity or LantanoVASTActivity through an intent. Robolectric only records started
 * activities, so started and nextIntent take the recorded intent, and the tests build the activity
 * from it and drive its lifecycle with ActivityController. The assertions cover the order of
 * listener events, when the close button appears, the intents started on a click, and
 * StandInServer's tracking requests.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallerix.appmapsminecraft.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LantanoInterstitialTest {

    Activity activity;
    RecordingListener listener = new RecordingListener(false);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Unlike in the banner tests, the ad is never attached to a view; its full-screen content
     * appears in a separate activity.
     */
    LantanoAd load(String zone) {
        LantanoAd ad = new LantanoAd(activity);
        ad.load(zone, listener);
        return ad;
    }

    void waitFor(String event, int times) {
        AppTestSupport.waitFor(() -> listener.count(event) >= times);
    }

    /** Android starts the activity the SDK asked for; under Robolectric the run does. */
    static <T extends Activity> T started(Class<T> type) {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a captured local variable.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so each recorded
        // start is taken exactly once.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if the recorded start is for a different activity class than the one expected.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /**
     * Waits wall-clock time through AppTestSupport.waitFor instead of sleeping;
     * stalledVideoIsAnErrorAndCloses sleeps on purpose because it needs the opposite.
     */
    static void waitMillis(long millis) {
        long until = System.currentTimeMillis() + millis;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void interstitialShowsCloseAfterCountdownAndOpensLinkOnTap() {
        LantanoAd ad = load("zone-interstitial");
        waitFor("onAdsLoaded(INTERSTITIAL, zone-interstitial)", 1);
        ad.showInterstitial();
        LantanoAdActivity screen = started(LantanoAdActivity.class);
        // The open event comes right after the load event, at index 1.
        assertEquals("onAdScreenOpened(INTERSTITIAL)", listener.events.get(1));
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("pixel.php?z=zone-interstitial").isEmpty());
        ImageView image = (ImageView) ((FrameLayout) screen.imageClose.getParent()).getChildAt(0);
        assertNotNull(image.getDrawable());

        // The close button starts hidden, and while it is hidden back does not finish the screen.
        assertEquals(View.GONE, screen.imageClose.getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // After 3.5 seconds the countdown is over and the close button is visible.
        waitMillis(3500);
        assertEquals(View.VISIBLE, screen.imageClose.getVisibility());
        // close position 0: the close button sits at the left
        assertTrue(((FrameLayout.LayoutParams) screen.imageClose.getLayoutParams()).leftMargin < 100);

        // Tapping the ad image records one click and starts an intent whose data names the zone.
        image.performClick();
        assertEquals(1, listener.count("onAdScreenClicked(INTERSTITIAL)"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().contains("click.php?z=zone-interstitial"));
        // With the close button showing, back now finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void turningToLandscapeShowsTheLandscapeGif() {
        LantanoAd ad = load("zone-turning");
        waitFor("onAdsLoaded(INTERSTITIAL, zone-turning)", 1);
        ad.showInterstitial();
        LantanoAdActivity screen = started(LantanoAdActivity.class);
        FrameLayout layout = (FrameLayout) screen.imageClose.getParent();
        assertTrue(layout.getChildAt(0).isShown());
        // a host that declares configChanges gets onConfigurationChanged instead of a restart
        RuntimeEnvironment.setQualifiers("+land");
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        // The condition already holds, so this only gives AppTestSupport.waitFor one pass before
        // the checks, as after the broadcasts in the referrer tests.
        AppTestSupport.waitFor(() -> true);
        // In landscape the image child is hidden and the GifImageView at index 1 is shown instead.
        assertFalse(layout.getChildAt(0).isShown());
        GifImageView gif = (GifImageView) layout.getChildAt(1);
        assertTrue(gif.isShown());
        AppTestSupport.waitFor(() -> gif.getDrawable() != null);
    }

    @Test
    public void secondInterstitialOpenedOverTheFirstKeepsItsAdWhenTheFirstCloses() {
        LantanoAd first = load("zone-interstitial");
        LantanoAd second = load("zone-turning");
        // Each wait checks only its own zone's event, so the two loads may finish in either order.
        waitFor("onAdsLoaded(INTERSTITIAL, zone-turning)", 1);
        waitFor("onAdsLoaded(INTERSTITIAL, zone-interstitial)", 1);
        first.showInterstitial();
        // Each showInterstitial call's intent becomes its own activity, so a (first) and b
        // (second) are alive at the same time.
        ActivityController<LantanoAdActivity> a = Robolectric.buildActivity(LantanoAdActivity.class, nextIntent()).setup();
        second.showInterstitial();
        ActivityController<LantanoAdActivity> b = Robolectric.buildActivity(LantanoAdActivity.class, nextIntent()).setup();
        // Destroying the first screen gives one close. The second then clicks through to
        // zone-turning, which shows it kept its own ad.
        a.pause().stop().destroy();
        assertEquals(1, listener.count("onAdScreenClosed(INTERSTITIAL)"));
        ((FrameLayout) b.get().imageClose.getParent()).getChildAt(0).performClick();
        assertEquals(1, listener.count("onAdScreenClicked(INTERSTITIAL)"));
        assertTrue(nextIntent().getDataString().contains("click.php?z=zone-turning"));
        b.pause().stop().destroy();
        assertEquals(2, listener.count("onAdScreenClosed(INTERSTITIAL)"));
    }

    @Test
    public void autoVideoOpensByItselfClosesOnTimeoutAndComesBack() {
        // No show call is made: loading this zone alone starts the ad screen, and nextIntent picks
        // up its intent.
        load("zone-video");
        ActivityController<LantanoAdActivity> screen = Robolectric.buildActivity(LantanoAdActivity.class,
                nextIntent()).setup();
        // Unlike the interstitial, the video screen shows its close button at once.
        assertEquals(View.VISIBLE, screen.get().imageClose.getVisibility());
        // After 5.5 seconds the screen has finished by itself. Destroying it records the close,
        // and then another screen is started after a second service request.
        waitMillis(5500);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(1, listener.count("onAdScreenClosed(VIDEO)"));
        assertNotNull(nextIntent());
        assertEquals(2, StandInServer.requestsTo("service.php?id_zone=zone-video").size());
    }

    /**
     * The same wait as in started, without the class check; other test classes use it to get the
     * next started intent.
     */
    static Intent nextIntent() {
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Shared VAST setup: load the zone, check it is loaded, show it and return the screen built
     * from the recorded intent.
     */
    LantanoVASTActivity playVast() {
        LantanoAd ad = load("zone-vast");
        waitFor("onAdsLoaded(VAST, zone-vast)", 1);
        assertTrue(ad.isZoneLoaded());
        ad.showVast();
        return started(LantanoVASTActivity.class);
    }

    @Test
    public void vastPlaysPingsQuartilesInOrderAndCompletes() {
        playVast();
        waitFor("onAdScreenClosed(VAST)", 1);
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("/track/complete").isEmpty());
        // The tracking URLs come back in request order; keeping only the last path segment of each
        // turns them into event names that must match this exact list.
        List<String> tracked = StandInServer.requestsTo("/track/");
        assertEquals(List.of("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"),
                tracked.stream().map(u -> u.substring(u.lastIndexOf('/') + 1)).toList());
        // The VAST screen's open event follows the load event, at index 1.
        assertEquals("onAdScreenOpened(VAST)", listener.events.get(1));
    }

    @Test
    public void tappingTheVideoOpensItsClickThrough() {
        LantanoVASTActivity screen = playVast();
        // The video view is the first child of the first child of the content frame.
        View video = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        video.performClick();
        assertEquals("http://appserver.example/block-builder",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(1, listener.count("onAdScreenClicked(VAST)"));
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("/track/click").isEmpty());
        screen.onBackPressed();
        waitFor("onAdScreenClosed(VAST)", 1);
    }

    @Test
    public void stalledVideoIsAnErrorAndCloses() throws Exception {
        LantanoVASTActivity screen = playVast();
        Thread.sleep(6000); // the main looper is not run: the video's clock stands still
        // With the video's clock stopped, the screen finishes on its own with isPlayBackError set;
        // an error track is sent and a complete track is not.
        AppTestSupport.waitFor(() -> screen.isFinishing());
        assertTrue(screen.isPlayBackError);
        waitFor("onAdScreenClosed(VAST)", 1);
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("/track/error").isEmpty());
        assertTrue(StandInServer.requestsTo("/track/complete").isEmpty());
    }

    @Test
    public void brokenVastTellsAdError() {
        // A broken VAST zone records onAdError instead of onAdsLoaded. A later showVast starts no
        // activity, which is checked after one pass of AppTestSupport.waitFor.
        LantanoAd ad = load("zone-vast-broken");
        waitFor("onAdError(VAST, zone-vast-broken)", 1);
        ad.showVast();
        AppTestSupport.waitFor(() -> true);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
