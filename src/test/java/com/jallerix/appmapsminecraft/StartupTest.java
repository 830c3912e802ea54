/*
 * Covers what a launch does besides showing the catalog. That includes first-run flags and the
 * storage permission request, the promotional dialogs fetched at start, which banner fills the ad
 * layout, the link between tabs and pager, and the remove-ads dialog. Tests launch through
 * AppTestSupport and check shared preferences, Robolectric's latest dialogs and started intents,
 * and the requests recorded by StandInServer. pref mirrors the helper in SettingsTest, and store
 * always writes 1.
 */
package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jallerix.appmapsminecraft.activity.MainActivity;
import com.jallerix.appmapsminecraft.jsonOnline.MinecraftMap;
import com.jallerix.appmapsminecraft.utils.textAds.TextAds;
import com.lantano.adsmobusi.LantanoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
    }

    private static int pref(String preferences, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(preferences, 0).getInt(key, 0);
    }

    private static void store(String preferences, String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences(preferences, 0).edit().putInt(key, 1).commit();
    }

    @Test
    public void firstRunShowsPopupsAndAsksForWritePermission() {
        MainActivity main = AppTestSupport.launch().get();
        // A first launch stores sound on and the first-run flag, and asks for external storage
        // write permission.
        assertEquals(1, pref("SoundState", "State"));
        assertEquals(1, pref("FirstRun", "noFirstRun"));
        assertTrue(shadowOf(main).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The first alert is the house dialog. Waiting for the latest dialog to change catches the
        // text ad shown after its popup request, which has been sent once at that point.
        AlertDialog house = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("More games from us", shadowOf(house).getTitle().toString());

        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != house);
        Dialog textAd = ShadowDialog.getLatestDialog();
        List<String> texts = AppTestSupport.texts(textAd.getWindow().getDecorView());
        assertEquals(List.of("New maps every week", "Follow us to get the newest maps first.", "Not now", "Follow"), texts);
        assertEquals(1, StandInServer.requestsTo("https://popup-host.example/appop_android/popup.php").size());
        // The ok row opens the ad's link and closes the dialog.
        textAd.findViewById(R.id.ll_ok).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://appserver.example/follow", opened.getDataString());
        assertFalse(textAd.isShowing());
    }

    @Test
    public void textAdCancelClosesAndEmptyAnswerShowsNoDialog() {
        MainActivity main = AppTestSupport.launch().get();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != ShadowAlertDialog.getLatestAlertDialog());
        Dialog textAd = ShadowDialog.getLatestDialog();
        // Cancel closes the text ad without starting anything.
        textAd.findViewById(R.id.ll_cancel).performClick();
        assertFalse(textAd.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // An empty answer passed to a new TextAds creates no dialog, so the latest dialog is still
        // the one closed above.
        new TextAds(main).onRemoteCallComplete("");
        assertEquals(textAd, ShadowDialog.getLatestDialog());
    }

    @Test
    public void lantanoCatalogPutsLantanoBannerOnScreen() {
        MainActivity main = AppTestSupport.launch().get();
        // After the pixel request for the Lantano banner, the adView is hidden. The banner sits at
        // index 1 of layout_ad with a loaded image, and StatusAds is 1.
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("pixel.php?z=YOUR_LANTANO_ZONE_ID").isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        LinearLayout layoutAd = main.findViewById(R.id.layout_ad);
        LantanoAd banner = (LantanoAd) layoutAd.getChildAt(1);
        ImageView image = (ImageView) banner.getChildAt(0);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(1, pref("Ads", "StatusAds"));
    }

    @Test
    public void admobCatalogShowsAdMobBanner() {
        MainActivity main = AppTestSupport.launch().get();
        Map<Integer, MinecraftMap> maps = new LinkedHashMap<>();
        // A catalog whose only map sets adsKiss to admob, passed straight to onMapsLoadSuccess,
        // shows the adView instead and stores StatusAds 0.
        maps.put(1, new Gson().fromJson("{\"ID\":1,\"name\":\"a\",\"adsKiss\":\"admob\"}", MinecraftMap.class));
        main.onMapsLoadSuccess(maps);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(0, pref("Ads", "StatusAds"));
    }

    @Test
    public void storedPurchaseLoadsNoBanner() {
        // With the banner flag stored before launch, the ad layout keeps only its one child once
        // the catalog is fetched, and the remove-ads button is hidden.
        store("EstadoBanner", "BannerComprado");
        MainActivity main = AppTestSupport.launch().get();
        AppTestSupport.waitFor(() -> !StandInServer.requestsTo("maps.json").isEmpty());
        AppTestSupport.waitFor(() -> true);
        LinearLayout layoutAd = main.findViewById(R.id.layout_ad);
        assertEquals(1, layoutAd.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.btnDeletePubli).getVisibility());
    }

    @Test
    public void tabsAndPagesStayInStepAndTabChangeClosesSearch() {
        MainActivity main = AppTestSupport.launch().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.pager);
        EditText search = main.findViewById(R.id.et_search);
        // The search field is shown and filled by hand. Selecting tab 0 moves the pager there and
        // hides and clears the search, and moving the pager back selects tab 1.
        search.setVisibility(View.VISIBLE);
        search.setText("castle");

        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("", search.getText().toString());

        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void removeAdsButtonOpensNoAdsDialogAndBuysNothingWithoutBilling() {
        MainActivity main = AppTestSupport.launch().get();
        // Without billing set up, the No Ads dialog's buy button stores no flag and starts no
        // activity.
        main.findViewById(R.id.btnDeletePubli).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Ads", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals(0, pref("EstadoBanner", "BannerComprado"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
