/*
 * Exercises the settings, more-apps and rating screens and the purchase callbacks of the main
 * activity under Robolectric. Most tests launch a fresh MainActivity through AppTestSupport and
 * tap a row. They then read shared preferences with pref() or pop started intents with
 * nextStarted() to see what the row did. Purchase state is kept as int flags in shared preferences
 * and read at launch, so tests that change it relaunch before checking the screen. Rating results
 * are fed back to onActivityResult by hand with request code 999.
 */
package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.jallerix.appmapsminecraft.activity.MainActivity;
import com.jallerix.appmapsminecraft.fragment.MainFragment;
import com.jallerix.appmapsminecraft.kissrater.KissRateActivity;
import com.jallerix.appmapsminecraft.kissrater.KissRateFeedbackActivity;
import com.jallerix.appmapsminecraft.utils.jallerix.MoreAppsFragment;
import com.jallerix.appmapsminecraft.utils.jallerix.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by openSettings or by each test's own launch.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
    }

    /**
     * Pops the oldest unread started intent from the application, so each call consumes one and
     * the next call sees the following intent.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads an int flag, with 0 for a missing key, so an untouched preference reads the same as a
     * cleared one.
     */
    static int pref(String preferences, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(preferences, 0).getInt(key, 0);
    }

    /**
     * Each call launches a new MainActivity and replaces main, so preferences written just before
     * are read at start.
     */
    View openSettings() {
        main = AppTestSupport.launch().get();
        main.findViewById(R.id.ibtn_tools).performClick();
        Fragment settings = CatalogTest.screen(main);
        assertTrue(settings instanceof SettingsFragment);
        return settings.getView();
    }

    void click(View root, int id) {
        root.findViewById(id).performClick();
        AppTestSupport.waitFor(() -> true); // the debounced listeners take the next click after this
    }

    @Test
    public void soundRowTogglesStoredSoundAndItsTexts() {
        View settings = openSettings();
        Button state = settings.findViewById(R.id.btn_sound_state);
        // Sound starts ON, stored as 1. A tap stores 0 and turns the button text to OFF in the
        // sound_off colour, with the hint to turn it back on.
        assertEquals("ON", state.getText().toString());
        click(settings, R.id.ll_sound_state);
        assertEquals(0, pref("SoundState", "State"));
        assertEquals("OFF", state.getText().toString());
        assertEquals(main.getResources().getColor(R.color.sound_off), state.getCurrentTextColor());
        assertTrue(AppTestSupport.texts(settings).contains("Tap to turn the sound on"));
        click(settings, R.id.ll_sound_state);
        assertEquals(1, pref("SoundState", "State"));
        assertEquals("ON", state.getText().toString());
    }

    @Test
    public void shareFeedbackPrivacyAndMoreAppsRowsOpenTheirPages() {
        View settings = openSettings();
        // The share row opens a chooser wrapping a text intent whose text ends with the app's
        // store link.
        click(settings, R.id.ll_share_state);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("store/apps/details?id=com.jallerix.appmapsminecraft"));

        // The privacy row opens the privacy URL from resources, and the more-apps row opens a
        // developer listing page.
        click(settings, R.id.ll_privacy);
        assertEquals(main.getString(R.string.privacy_policy_url), nextStarted().getDataString());
        click(settings, R.id.ll_more_apps);
        assertTrue(nextStarted().getDataString().contains("store/apps/developer?id="));

        // Feedback starts KissRateFeedbackActivity for a result. The test builds that activity by
        // hand from the captured intent. Its button sends a mail chooser while the result stays
        // canceled.
        click(settings, R.id.ll_feedback_state);
        ShadowActivity.IntentForResult feedback = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(KissRateFeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        Activity rate = Robolectric.buildActivity(KissRateFeedbackActivity.class, feedback.intent).setup().get();
        rate.findViewById(R.id.btn_feedback).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + main.getString(R.string.feedback_mail), mail.getDataString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rate).getResultCode());
    }

    @Test
    public void versionTextsFollowStoredPurchases() {
        // versionTexts launches again on each call, so the texts follow the flag stored just
        // before. No flag gives basic, the banner flag gives no ads, and the full version flag
        // gives full.
        assertEquals(List.of("Basic version", "With ads, without search"), versionTexts());
        CatalogTest.store("EstadoBanner", "BannerComprado");
        assertEquals(List.of("No Ads version", "Without ads, without search"), versionTexts());
        View settings = openSettings();
        // With only the banner bought, the remove-ads row is hidden while the full version row is
        // still offered.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_delete_adds).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_fullversion).getVisibility());
        CatalogTest.store("EstadoFullVersion", "FullVersionComprado");
        assertEquals(List.of("Full version", "Without ads, with search"), versionTexts());
    }

    /**
     * Reads the two version labels from a newly opened settings screen.
     */
    List<String> versionTexts() {
        View settings = openSettings();
        return List.of(((android.widget.TextView) settings.findViewById(R.id.tv_version_mode)).getText().toString(),
                ((android.widget.TextView) settings.findViewById(R.id.tv_version_sub)).getText().toString());
    }

    @Test
    public void backButtonReturnsToMainScreen() {
        View settings = openSettings();
        settings.findViewById(R.id.ibtn_back).performClick();
        assertTrue(CatalogTest.screen(main) instanceof MainFragment);
        assertTrue(AppTestSupport.texts(main.getWindow().getDecorView()).contains("Favourites"));
    }

    @Test
    public void deliveredPurchaseIsStoredAndRemovesAdsAndUnlocksSearch() {
        main = AppTestSupport.launch().get();
        // Delivering the full version product stores its flag, shows a toast and restarts through
        // MainLoadingActivity. The next launch has no remove-ads button, a single child in the ad
        // layout, and a search field that opens.
        main.onProductPurchased("maps.fullversion", null);
        assertEquals(1, pref("EstadoFullVersion", "FullVersionComprado"));
        assertEquals(main.getString(R.string.avise_if_alreyady_remove_ads), ShadowToast.getTextOfLatestToast());
        assertTrue(nextStarted().getComponent().getClassName().endsWith("MainLoadingActivity"));

        main = AppTestSupport.launch().get();
        assertEquals(View.GONE, main.findViewById(R.id.btnDeletePubli).getVisibility());
        assertEquals(1, ((android.widget.LinearLayout) main.findViewById(R.id.layout_ad)).getChildCount());
        CatalogTest.touch(main.findViewById(R.id.ibtn_serach));
        assertEquals(View.VISIBLE, main.findViewById(R.id.et_search).getVisibility());
    }

    @Test
    public void storeAnswerReachesBillingAndIsRefusedForItsSignature() {
        main = AppTestSupport.launch().get();
        ShadowLog.clear();
        // A store answer with code 0 and purchase data for maps.noads, but a signature the billing
        // code rejects. ShadowLog is cleared first so only this answer's log lines are searched.
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"maps.noads\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // Passed in with request code 32459, the answer reaches billing, which logs the signature
        // mismatch under iabv3. No flag is stored and no toast is shown.
        main.onActivityResult(32459, Activity.RESULT_OK, answer);
        assertTrue(ShadowLog.getLogsForTag("iabv3").stream().anyMatch(l -> l.msg.contains("signature doesn't match")));
        assertEquals(0, pref("EstadoBanner", "BannerComprado"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void restoredHistoryStoresOwnedProductsOnly() {
        // The cached purchase list is written to the default preferences before launch. It holds
        // only maps.noads, so restoring history sets the banner flag and leaves the full version
        // flag at 0.
        String key = "com.jallerix.appmapsminecraft_preferences.products.cache.v2_6";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, "maps.noads>>>>>{\"productId\":\"maps.noads\"}>>>>>sig").commit();
        main = AppTestSupport.launch().get();
        main.onPurchaseHistoryRestored();
        assertEquals(1, pref("EstadoBanner", "BannerComprado"));
        assertEquals(0, pref("EstadoFullVersion", "FullVersionComprado"));
    }

    @Test
    public void ratingReturns999WhichIsStoredLaterReturnsNothing() {
        main = AppTestSupport.launch().get();
        Intent ask = new Intent(main, KissRateActivity.class);
        Activity rate = Robolectric.buildActivity(KissRateActivity.class, ask).setup().get();
        // Later closes the rating screen as canceled. Fed back with request code 999, that result
        // leaves the KissRate time at 0.
        rate.findViewById(R.id.btn_later).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(rate).getResultCode());
        main.onActivityResult(999, shadowOf(rate).getResultCode(), null);
        assertEquals(0L, main.getSharedPreferences("KissRate", 0).getLong("KissRate", 0L));

        rate = Robolectric.buildActivity(KissRateActivity.class, ask).setup().get();
        // On a second open the feedback button is hidden. Rate opens the store page and sets
        // result code 999, and onActivityResult stores the current time, checked here to within a
        // minute.
        assertEquals(View.GONE, rate.findViewById(R.id.btn_feedback).getVisibility());
        rate.findViewById(R.id.btn_rate).performClick();
        assertTrue(nextStarted().getDataString().endsWith("details?id=com.jallerix.appmapsminecraft"));
        assertEquals(999, shadowOf(rate).getResultCode());
        main.onActivityResult(999, 999, null);
        assertTrue(System.currentTimeMillis() - main.getSharedPreferences("KissRate", 0).getLong("KissRate", 0L) < 60000);
    }

    /** The rating screen the launch asked for, or null (the write permission request is skipped). */
    static Intent ratingOffer(MainActivity launched) {
        ShadowActivity.IntentForResult started;
        // Drains every pending for-result start, so a second call for the same activity returns
        // null.
        while ((started = shadowOf(launched).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == 999) return started.intent;
        }
        return null;
    }

    @Test
    public void appiRaterOffersRatingAfterFiveLaunchesUntilRated() {
        // Launches in one test share stored preferences. Launches one to four offer nothing, and
        // the fifth starts KissRateActivity with code 999. After result 999, the sixth launch
        // offers nothing.
        for (int i = 0; i < 4; i++) {
            assertNull(ratingOffer(AppTestSupport.launch().get()));
        }
        MainActivity fifth = AppTestSupport.launch().get();
        assertEquals(KissRateActivity.class.getName(), ratingOffer(fifth).getComponent().getClassName());
        fifth.onActivityResult(999, 999, null);
        assertNull(ratingOffer(AppTestSupport.launch().get()));
    }

    @Test
    public void moreAppsListsTheDevelopersAppsAndOpensTheirStorePage() {
        main = AppTestSupport.launch().get();
        // The more-apps screen lists three apps. Item 1, clicked without a view, opens the store
        // page of com.jallerix.appmodsminecraft, and back returns to the tabs.
        main.findViewById(R.id.ibtn_more_apps).performClick();
        Fragment more = CatalogTest.screen(main);
        assertTrue(more instanceof MoreAppsFragment);
        ListView apps = more.getView().findViewById(R.id.lv_more_apps);
        assertEquals(3, apps.getAdapter().getCount());
        apps.performItemClick(null, 1, 1);
        assertTrue(nextStarted().getDataString().endsWith("details?id=com.jallerix.appmodsminecraft"));
        main.onBackPressed();
        assertTrue(CatalogTest.screen(main) instanceof MainFragment);
    }
}
