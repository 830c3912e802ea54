/*
 * Drives LantanoAd banner zones inside a Robolectric activity and checks three things: the events
 * the listener records, which child views of the ad become visible, and which requests
 * StandInServer saw. Each test starts from AppTestSupport.freshInstall and a new activity that has
 * window focus. The banner helper attaches the ad to the content view before loading it. Results
 * that arrive later are awaited through AppTestSupport.waitFor on listener counts or request
 * lists. Fixed waits appear only where a test must show that nothing happens for a while.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallerix.appmapsminecraft.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LantanoBannerTest {

    Activity activity;
    /**
     * The android.R.id.content frame: banners are added to it, and auto banners are expected to
     * put their overlay into it.
     */
    ViewGroup content;
    /**
     * Shared recorder that does not print;
     * refreshFetchesManualBannerAgainPauseStopsRepeatAndResumeReloads replaces it partway so that
     * later counts start from zero.
     */
    RecordingListener listener = new RecordingListener(false);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        // Reset to empty so that an advertising id set by one test, such as "ad-id" in the native
        // test, does not reach the request URLs of another.
        AdvertisingIdHelper.advertisingId = "";
        // a foreground activity has window focus; Robolectric gives it only when asked
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * The ad is added to the content view before load and then returned, so tests can inspect its
     * children by index.
     */
    LantanoAd banner(String zone) {
        LantanoAd ad = new LantanoAd(activity);
        content.addView(ad);
        ad.load(zone, listener);
        return ad;
    }

    /**
     * Counts add up over the listener's whole life, so a second show on the same listener is
     * awaited with times set to 2.
     */
    void waitFor(String event, int times) {
        AppTestSupport.waitFor(() -> listener.count(event) >= times);
    }

    @Test
    public void manualImageBannerLoadsShowsAndPingsItsPixel() {
        LantanoAd ad = banner("zone-banner");
        waitFor("onAdBannerShowed()", 1);
        // The load event must be the first one recorded, before any show.
        assertEquals("onAdsLoaded(BANNER, zone-banner)", listener.events.get(0));
        // Static images use child 0 of the ad; GIFs use child 1 and native ads the row at child 2,
        // as the later tests show.
        ImageView image = (ImageView) ad.getChildAt(0);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertTrue(ad.isZoneLoaded());
        assertFalse(ad.isZoneLoading());
        // The zone's pixel request is awaited rather than asserted at once, because it need not
        // have happened by the time the show event is recorded.
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("pixel.php?z=zone-banner").isEmpty());
        // The service request for the zone carries an empty company value and was made exactly
        // once.
        assertTrue(StandInServer.requestsTo("https://apps.sdkservice.example/sdk/service.php?id_zone=zone-banner&company=&width=").size() == 1);
    }

    @Test
    public void unknownZoneOutOfRangeValueAndMissingImageTellReceiveFailed() {
        // Three failing zones share one listener; each failure is told apart by the zone id inside
        // its event, and none of them may record a show.
        LantanoAd unknown = banner("zone-nowhere");
        waitFor("onAdReceiveFailed(zone-nowhere)", 1);
        assertFalse(unknown.isZoneLoaded());
        banner("zone-bad-size");
        waitFor("onAdReceiveFailed(zone-bad-size)", 1);
        banner("zone-bad-image");
        waitFor("onAdReceiveFailed(zone-bad-image)", 1);
        assertEquals(0, listener.count("onAdBannerShowed()"));
    }

    @Test
    public void blankZoneThrows() {
        LantanoAd ad = new LantanoAd(activity);
        // Null, empty and whitespace-only zones must each throw with the same message. The
        // AssertionError below is not a RuntimeException, so when nothing is thrown it escapes the
        // catch and fails the test.
        for (String zone : new String[]{null, "", "  "}) {
            try {
                ad.load(zone);
                throw new AssertionError("no exception for '" + zone + "'");
            } catch (RuntimeException e) {
                assertEquals("zoneId can't be either null or empty", e.getMessage());
            }
        }
    }

    @Test
    public void gifBannerShowsInTheGifView() {
        LantanoAd ad = banner("zone-gif");
        waitFor("onAdBannerShowed()", 1);
        // A GIF banner hides the image child at index 0 and shows the GifImageView at index 1; its
        // drawable is awaited rather than asserted.
        assertEquals(View.GONE, ad.getChildAt(0).getVisibility());
        GifImageView gif = (GifImageView) ad.getChildAt(1);
        assertEquals(View.VISIBLE, gif.getVisibility());
        AppTestSupport.waitFor(() -> gif.getDrawable() != null);

        // a GIF whose image has no graphic control block before it
        LantanoAd still = banner("zone-gif-still");
        // This is the second show on the same listener, hence 2.
        waitFor("onAdBannerShowed()", 2);
        GifImageView stillGif = (GifImageView) still.getChildAt(1);
        assertEquals(View.VISIBLE, stillGif.getVisibility());
        AppTestSupport.waitFor(() -> stillGif.getDrawable() != null);
    }

    @Test
    public void nativeBannerClickOpensLinkAndLeftCloseButtonCloses() {
        // the advertising id Play services would give
        AdvertisingIdHelper.advertisingId = "ad-id";
        LantanoAd ad = banner("zone-native");
        waitFor("onAdBannerShowed()", 1);
        LinearLayout row = (LinearLayout) ad.getChildAt(2);
        assertEquals(View.VISIBLE, row.getVisibility());
        // close position 0: the close button comes first, then image, text and store button
        assertEquals(4, row.getChildCount());
        // Index 2 of the row is the text, after the close button and the image; it holds two lines
        // joined by a newline.
        TextView text = (TextView) row.getChildAt(2);
        assertEquals("Block Builder\nBuild your own world", text.getText().toString());

        text.performClick();
        assertEquals(1, listener.count("onAdBannerClicked()"));
        // The click URL carries the zone, the advertising id set above at the end of the a
        // parameter, and t=1.
        assertEquals("http://apps.sdkservice.example/sdk/click.php?z=zone-native&a=42.ad-id&t=1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Child 0 of the row is the close button; clicking it hides the whole row and records one
        // close event.
        row.getChildAt(0).performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(1, listener.count("onAdBannerClosed()"));
    }

    @Test
    public void autoBannerSlidesInAtTopGoesAfterItsTimeoutAndComesBack() {
        LantanoAd ad = banner("zone-auto-top");
        waitFor("onAdBannerShowed()", 1);
        // Read straight from the field: an auto banner's overlay goes into the content view, not
        // into the ad itself.
        FrameLayout overlay = ad.layoutBannerAuto;
        assertEquals(content, overlay.getParent());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        // Once its timeout passes the overlay detaches; the ad then fetches again and shows a
        // second time, so the zone gets two service requests.
        AppTestSupport.waitFor(() -> overlay.getParent() == null);
        waitFor("onAdBannerShowed()", 2);
        assertEquals(2, StandInServer.requestsTo("service.php?id_zone=zone-auto-top").size());
        // The field is read again rather than reusing overlay, so the check holds whether or not
        // the second show builds a new overlay.
        assertEquals(content, ad.layoutBannerAuto.getParent());
    }

    @Test
    public void bigAutoBannerHasBackdropAndRightCloseButtonInTheGivenRoot() {
        // Here the ad itself is never attached to a parent; setRootLayoutForAnimatedBanner, called
        // before load, makes its overlay go into this root as child 0.
        FrameLayout root = new FrameLayout(activity);
        content.addView(root);
        LantanoAd ad = new LantanoAd(activity);
        ad.setRootLayoutForAnimatedBanner(root);
        ad.load("zone-auto-300", listener);
        waitFor("onAdBannerShowed()", 1);
        FrameLayout overlay = (FrameLayout) root.getChildAt(0);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        assertEquals(Color.argb(210, 0, 0, 0), ((ColorDrawable) overlay.getBackground()).getColor());
        View close = overlay.getChildAt(1);
        // A left margin beyond half the screen width puts the close button on the right half.
        assertTrue(((FrameLayout.LayoutParams) close.getLayoutParams()).leftMargin > activity.getResources().getDisplayMetrics().widthPixels / 2);
        close.performClick();
        // Removal from the root is awaited, and only then is the close event counted.
        AppTestSupport.waitFor(() -> root.getChildCount() == 0);
        assertEquals(1, listener.count("onAdBannerClosed()"));
    }

    @Test
    public void refreshFetchesManualBannerAgainPauseStopsRepeatAndResumeReloads() {
        LantanoAd manual = banner("zone-banner");
        waitFor("onAdBannerShowed()", 1);
        // refresh on a manual banner fetches the zone again, which gives two service requests and
        // a second show.
        manual.refresh();
        waitFor("onAdBannerShowed()", 2);
        assertEquals(2, StandInServer.requestsTo("service.php?id_zone=zone-banner").size());

        // The new listener goes into the field so that banner and waitFor use it; the local copy
        // is the one asserted on below.
        RecordingListener autoListener = listener = new RecordingListener(false);
        LantanoAd auto = banner("zone-auto-top");
        // A non-null runnableBanner is the sign that a repeat has been set up; pause is called
        // only after that.
        AppTestSupport.waitFor(() -> auto.runnableBanner != null);
        auto.pause();
        // Waits 1.5 seconds of wall time; the paused auto banner must not show again during that
        // wait, so its show count stays at 1.
        long until = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, autoListener.count("onAdBannerShowed()"));
        auto.resume();
        // After resume the test waits until the zone has three service requests and a second show
        // on the new listener.
        AppTestSupport.waitFor(() -> StandInServer.requestsTo("service.php?id_zone=zone-auto-top").size() == 3);
        waitFor("onAdBannerShowed()", 2);
    }
}
