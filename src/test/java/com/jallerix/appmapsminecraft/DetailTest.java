/*
 * Drives the map detail screens of the launched app under Robolectric. Each test opens a card from
 * the maps list or the favourites list. It then checks the detail's texts and badges, the
 * favourite toggle and the stored favourites file, or what the install button writes to external
 * storage and which dialogs and intents follow. Helpers from CatalogTest find the maps list and
 * the fragment on screen. row and click scroll a RecyclerView to the card with a given item id
 * before touching it. The main and maps fields are set by launch(), so each test calls it before
 * any other helper.
 */
package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jallerix.appmapsminecraft.activity.MainActivity;
import com.jallerix.appmapsminecraft.fragment.DetailFavFragment;
import com.jallerix.appmapsminecraft.fragment.MainFragment;
import com.jallerix.appmapsminecraft.fragment.pagesFragments.PageFragment01;
import com.jallerix.appmapsminecraft.jsonInternal.FavManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Set by launch() from the maps list's context, and null until then.
     */
    MainActivity main;
    RecyclerView maps;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
        // rated just now, so every card opens its detail
        RuntimeEnvironment.getApplication().getSharedPreferences("KissRate", 0).edit()
                .putLong("KissRate", System.currentTimeMillis()).commit();
    }

    void launch() {
        maps = CatalogTest.launchedMapsList();
        main = (MainActivity) maps.getContext();
    }

    Fragment screen() {
        return CatalogTest.screen(main);
    }

    /**
     * Finds the first position whose view type is 0 and whose item id matches, scrolls there, and
     * waits until a holder is bound, since positions off screen have no view. The id must be in
     * the adapter, because the scan only stops on a match.
     */
    static View row(RecyclerView rv, long id) {
        AppTestSupport.waitFor(() -> rv.getAdapter() != null);
        int p = 0;
        while (rv.getAdapter().getItemViewType(p) != 0 || rv.getAdapter().getItemId(p) != id) p++;
        final int position = p;
        rv.scrollToPosition(position);
        AppTestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(RecyclerView rv, long id) {
        row(rv, id).performClick();
    }

    View openMap(long id) {
        click(maps, id);
        return screen().getView();
    }

    RecyclerView favourites() {
        // Waits on a condition that is already true, as these tests do throughout, so queued work
        // settles before the favourites page is looked up.
        AppTestSupport.waitFor(() -> true);
        // The favourites RecyclerView is reached through the parent of PageFragment01's static
        // llTags view, not through the fragment manager.
        return ((View) PageFragment01.llTags.getParent()).findViewById(R.id.rv_fragment02);
    }

    @Test
    public void detailShowsTheMapAndBackReturnsToTabs() {
        launch();
        View detail = openMap(104);
        // The first text in the detail view is the map name. Map 104 is a premium card, so its
        // badge shows, while map 102 below has it gone.
        assertEquals("Modern City", AppTestSupport.texts(detail).get(0));
        assertTrue(AppTestSupport.texts(detail).contains("A modern city with houses, roads and a harbour."));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_premium_check).getVisibility());
        // The main image carries the shared-element transition name, and this map's detail lists
        // two extra images.
        assertEquals("shared_image_v", ViewCompat.getTransitionName(detail.findViewById(R.id.image)));
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_images)).getChildCount());
        main.onBackPressed();
        assertTrue(screen() instanceof MainFragment);

        assertEquals(View.GONE, openMap(102).findViewById(R.id.iv_premium_check).getVisibility());
        main.onBackPressed();
        assertEquals("Cops & Robbers", AppTestSupport.texts(openMap(109)).get(0));
    }

    @Test
    public void favouriteToggleStoresAndRemovesTheMap() {
        launch();
        // One tap on the favourite button writes map 103 into the favourites JSON, keyed by the
        // map ID. The card in the maps list then gets a background on its favourite badge.
        openMap(103).findViewById(R.id.btn_fav).performClick();
        assertEquals(Set.of(103), new FavManager(main, main).loadAddonCreatedJSON().keySet());
        main.onBackPressed();
        AppTestSupport.waitFor(() -> true);
        assertTrue(row(CatalogTest.mapsList(), 103).findViewById(R.id.iv_fav_check).getBackground() != null);

        // Opening the same map again shows the button in its remove state, and a second tap
        // empties the stored favourites.
        View detail = openMap(103);
        assertEquals("Remove from favourites", ((android.widget.Button) detail.findViewById(R.id.btn_fav)).getText().toString());
        detail.findViewById(R.id.btn_fav).performClick();
        assertTrue(new FavManager(main, main).loadAddonCreatedJSON().isEmpty());
    }

    @Test
    public void zipMapInstallsIntoMinecraftWorldsAndAsksToOpenTheGame() {
        launch();
        // Map 102 is a zip download, which installing unpacks under the castle_adventure folder of
        // the game's worlds directory. The test waits on the dialog title because the download and
        // unpack finish after the click returns.
        openMap(102).findViewById(R.id.btn_install_map).performClick();
        AppTestSupport.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("Open"));
        File worlds = Environment.getExternalStoragePublicDirectory("/games/com.mojang/minecraftWorlds");
        assertTrue(new File(worlds, "castle_adventure/levelname.txt").isFile());
        assertTrue(new File(worlds, "castle_adventure/level.dat").isFile());
        AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open Minecraft PE?", shadowOf(open).getTitle().toString());
        // Minecraft is not installed: nothing is opened
        open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mcworldMapIsRepackedInDownloadsAndOfferedToOpen() throws Exception {
        launch();
        // Map 101 is rebuilt as sky_island.mcworld in the public Downloads folder. The success
        // dialog's title is the cue that the file is complete.
        openMap(101).findViewById(R.id.btn_install_map).performClick();
        AppTestSupport.waitFor(() -> main.getString(R.string.download_dialog_success)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sky_island.mcworld");
        // The file must be a readable zip holding level.dat and db/CURRENT at its root.
        try (ZipFile zip = new ZipFile(file)) {
            assertTrue(zip.getEntry("level.dat") != null);
            assertTrue(zip.getEntry("db/CURRENT") != null);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> true);
        // The positive button starts a view intent whose data is the file URI of the written
        // archive.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(file), view.getData());
        // Android checks file URIs in intents leaving the app only for targets 24 and higher
        if (main.getApplicationInfo().targetSdkVersion >= 24) StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        Intent.class.getMethod("prepareToLeaveProcess", Context.class).invoke(view, main);
    }

    @Test
    public void failedDownloadOnlyClosesTheProgressDialog() {
        launch();
        View detail = openMap(106);
        // Setting http.proxyPort before the click makes the download request fail.
        System.setProperty("http.proxyPort", "9");
        detail.findViewById(R.id.btn_install_map).performClick();
        // Right after the click, the latest alert is the progress dialog. Once it closes it is
        // still the latest, so no success or error dialog followed.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        AppTestSupport.waitFor(() -> !progress.isShowing());
        AppTestSupport.waitFor(() -> true);
        assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void favouritesTabListsOpensAndRemovesFavourites() {
        launch();
        // Two maps are starred from the maps tab, and the favourites page lists both.
        openMap(105).findViewById(R.id.btn_fav).performClick();
        main.onBackPressed();
        openMap(112).findViewById(R.id.btn_fav).performClick();
        main.onBackPressed();

        assertEquals(2, favourites().getAdapter().getItemCount());
        // A favourite opened from its own page shows in DetailFavFragment. Removing it there
        // returns to the tabs and drops the count to one.
        click(favourites(), 112);
        Fragment fav = screen();
        assertTrue(fav instanceof DetailFavFragment);
        assertEquals("Haunted Mansion", AppTestSupport.texts(fav.getView()).get(0));
        fav.getView().findViewById(R.id.btn_fav).performClick();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(1, favourites().getAdapter().getItemCount());

        click(favourites(), 105);
        screen().getView().findViewById(R.id.btn_fav).performClick();
        assertEquals(0, favourites().getAdapter().getItemCount());
        // After the last removal, the favourites file holds an empty JSON array.
        assertEquals("[]", new String(readFavs()));
    }

    @Test
    public void favouritesTagFilterAfterASearchShowsTheTappedTagWithItsStar() throws Exception {
        // Two favourites are written straight to the file. The full version is stored because
        // search needs it, as SettingsTest shows.
        Files.writeString(AppTestSupport.FAVS.toPath(), "[" + fav(101, "no", "survival", "skyblock") + "," + fav(102, "yes", "Adventure", "castle") + "]");
        CatalogTest.store("EstadoFullVersion", "FullVersionComprado");
        launch();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        CatalogTest.touch(main.findViewById(R.id.ibtn_serach));
        android.widget.EditText search = main.findViewById(R.id.et_search);
        // The names are m101 and m102, so both matching M10 shows the search ignores letter case.
        search.setText("M10");
        AppTestSupport.waitFor(() -> true);
        assertEquals(2, favourites().getAdapter().getItemCount());
        search.setText("");
        // The search is cleared and the tag menu opened. The loop finds the Adventure entry by its
        // adapter text, which must be present.
        CatalogTest.touch(main.findViewById(R.id.ibtn_tags));
        android.widget.ListView tags = PageFragment01.lvMenuCategorias;
        int adventure = 0;
        while (!"Adventure".equals(tags.getAdapter().getItem(adventure))) adventure++;
        tags.performItemClick(tags.getAdapter().getView(adventure, null, tags), adventure, adventure);
        AppTestSupport.waitFor(() -> true);
        // Only map 102 has the Adventure tag, and its premium value is yes, so its star shows.
        assertEquals(1, favourites().getAdapter().getItemCount());
        assertEquals(102, favourites().getAdapter().getItemId(0));
        assertEquals(View.VISIBLE, row(favourites(), 102).findViewById(R.id.iv_premium_check).getVisibility());
    }

    /**
     * Builds one favourite JSON object. For example, fav(102, "yes", "Adventure", "castle") gives
     * ID 102, name m102, premium yes and tags Adventure, castle and maps.
     */
    static String fav(int id, String premium, String tag1, String tag2) {
        return "{\"ID\":" + id + ",\"name\":\"m" + id + "\",\"description\":\"d\",\"url\":\"http://appserver.example/maps/" + id
                + "\",\"premium\":\"" + premium + "\",\"tags\":[\"" + tag1 + "\",\"" + tag2 + "\",\"maps\"]}";
    }

    /**
     * Wraps the checked IOException in a RuntimeException so the call fits inside expressions.
     */
    static byte[] readFavs() {
        try {
            return Files.readAllBytes(AppTestSupport.FAVS.toPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void brokenFavsFileShowsNoFavouritesAndIsNotOverwritten() throws Exception {
        Files.writeString(AppTestSupport.FAVS.toPath(), "not json");
        launch();
        // A file that is not JSON gives an empty favourites page, and starring a map afterwards
        // leaves the file's bytes unchanged.
        assertEquals(0, favourites().getAdapter().getItemCount());
        openMap(103).findViewById(R.id.btn_fav).performClick();
        assertEquals("not json", new String(readFavs()));
    }
}
