/*
 * Robolectric tests of the maps tab, each run on the launched app after a fresh install. Helpers
 * find the maps RecyclerView through PageFragment02's static tag row, touch views with a single
 * ACTION_DOWN, store flags in SharedPreferences and collect the ids of map rows while rejecting
 * duplicates. The tests cover where ad rows go, row recycling, a stored purchase, column count by
 * orientation, the no-connection toast, search, tag filtering, opening a map's detail and the
 * rating prompt.
 */
package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerix.appmapsminecraft.activity.MainActivity;
import com.jallerix.appmapsminecraft.fragment.DetailFragment;
import com.jallerix.appmapsminecraft.fragment.pagesFragments.PageFragment02;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * The twelve map ids every full list is expected to show, with no id missing or extra.
     */
    static final Set<Long> CATALOG_IDS = Set.of(101L, 102L, 103L, 104L, 105L, 106L, 107L, 108L, 109L, 110L, 111L, 112L);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
    }

    static RecyclerView mapsList() {
        // The list is reached through the static llTags, so it belongs to whichever PageFragment02
        // view last set that field.
        return ((View) PageFragment02.llTags.getParent()).findViewById(R.id.rv_fragment02);
    }

    static RecyclerView launchedMapsList() {
        AppTestSupport.launch();
        // Launch returns before the catalog arrives; the wait ends once an adapter is set and at
        // least one row is laid out.
        AppTestSupport.waitFor(() -> mapsList().getAdapter() != null && mapsList().getChildCount() > 0);
        return mapsList();
    }

    static void touch(View v) {
        // Only ACTION_DOWN is sent, at (10,10) inside the view, with no matching up event; the
        // tests expect the touched buttons to react to this down event alone.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    static void store(String preferences, String key) {
        // commit writes synchronously, so the flag is stored before the app launches and reads it;
        // mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences(preferences, 0).edit().putInt(key, 1).commit();
    }

    static Set<Long> shownIds(RecyclerView rv) {
        Set<Long> ids = new HashSet<>();
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            // Type 0 rows are maps and other types, such as ad rows of type 1, are skipped; add
            // returns false for an id already seen, so a map shown twice fails the test.
            if (rv.getAdapter().getItemViewType(p) == 0) assertTrue(ids.add(rv.getAdapter().getItemId(p)));
        }
        return ids;
    }

    static Fragment screen(MainActivity main) {
        // Running the looper once lets pending fragment transactions commit before the lookup.
        AppTestSupport.waitFor(() -> true);
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void mapsTabShowsEveryMapWithAnAdRowEveryFifthPosition() {
        RecyclerView rv = launchedMapsList();
        // Twelve maps plus ad rows at positions 4, 9 and 14 make 15 items, every fifth slot an ad.
        assertEquals(15, rv.getAdapter().getItemCount());
        for (int p : new int[]{4, 9, 14}) assertEquals(1, rv.getAdapter().getItemViewType(p));
        assertEquals(CATALOG_IDS, shownIds(rv));
        TextView firstName = rv.getChildAt(0).findViewById(R.id.name);
        assertTrue(firstName.getText().length() > 0);
        TextView hour = ((View) rv.getParent()).findViewById(R.id.tv_hour_update);
        assertTrue(hour.getText().toString().startsWith("Updated at"));
    }

    @Test
    public void recycledRowsShowTheirOwnMapAndOneAdView() throws Exception {
        // favs.json marks map 101 as a favourite before launch, so only the Sky Island Survival
        // row should carry the favourite mark.
        Files.writeString(AppTestSupport.FAVS.toPath(), "[{\"ID\":101,\"name\":\"a\",\"tags\":[],"
                + "\"url\":\"http://appserver.example/maps/sky_island\"}]");
        Set<String> premium = Set.of("Sky Island Survival", "Modern City", "Desert Temple Run", "Ocean Base");
        RecyclerView rv = launchedMapsList();
        // Thirty steps down by 150 px and thirty back up force rows to be recycled and rebound;
        // every laid-out row is checked after each step.
        for (int step = 0; step < 60; step++) {
            rv.scrollBy(0, step < 30 ? 150 : -150);
            AppTestSupport.waitFor(() -> true);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                LinearLayout ads = row.findViewById(R.id.ll_ad_container);
                if (ads != null) {
                    // A rebound ad row must still hold exactly one ad view, not one more on each
                    // bind.
                    assertEquals(1, ads.getChildCount());
                    continue;
                }
                String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
                // The name is the failure message, so a mismatch shows which row had the wrong
                // premium or favourite mark.
                assertEquals(name, premium.contains(name), row.findViewById(R.id.iv_premium_check).getVisibility() == View.VISIBLE);
                assertEquals(name, name.equals("Sky Island Survival"), row.findViewById(R.id.iv_fav_check).getBackground() != null);
            }
        }
    }

    @Test
    public void storedPurchaseRemovesAdRows() {
        store("EstadoFullVersion", "FullVersionComprado");
        RecyclerView rv = launchedMapsList();
        // With FullVersionComprado stored there are no ad rows: 12 items, exactly the 12 maps.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(CATALOG_IDS, shownIds(rv));
    }

    @Test
    public void landscapeShowsTwoColumnsPortraitOne() {
        assertEquals(1, ((StaggeredGridLayoutManager) launchedMapsList().getLayoutManager()).getSpanCount());
        // After the qualifier change a second launch builds a fresh list, whose span count must
        // follow the landscape orientation.
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(2, ((StaggeredGridLayoutManager) launchedMapsList().getLayoutManager()).getSpanCount());
    }

    @Test
    public void serverDownShowsNoConnectionToast() {
        // Pointing http.proxyPort away from the server freshInstall started makes the catalog
        // request fail, which must end in the no_connection toast.
        System.setProperty("http.proxyPort", "9");
        AppTestSupport.launch();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithoutFullVersionShowsFullVersionDialog() {
        MainActivity main = AppTestSupport.launch().get();
        // Without the stored purchase, touching search opens the Full Version dialog and leaves
        // the search field hidden.
        touch(main.findViewById(R.id.ibtn_serach));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Full Version", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, main.findViewById(R.id.et_search).getVisibility());
    }

    @Test
    public void searchFiltersMapsAndCloseClearsIt() {
        store("EstadoFullVersion", "FullVersionComprado");
        RecyclerView rv = launchedMapsList();
        MainActivity main = (MainActivity) rv.getContext();
        touch(main.findViewById(R.id.ibtn_serach));
        EditText search = main.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, search.getVisibility());

        // Each change of text refilters the list: "Castle" leaves map 102, and the all-capitals
        // "HORROR" still finds maps 105 and 112, so matching must not depend on case.
        search.setText("Castle");
        AppTestSupport.waitFor(() -> true);
        assertEquals(Set.of(102L), shownIds(mapsList()));
        search.setText("HORROR");
        AppTestSupport.waitFor(() -> true);
        assertEquals(Set.of(105L, 112L), shownIds(mapsList()));
        search.setText("");
        AppTestSupport.waitFor(() -> true);
        assertEquals(CATALOG_IDS, shownIds(mapsList()));

        // Text is left in the field before closing, so close must hide the field, clear it and
        // bring back the full list.
        search.setText("ocean");
        touch(main.findViewById(R.id.ibtn_search_close));
        AppTestSupport.waitFor(() -> true);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("", search.getText().toString());
        assertEquals(CATALOG_IDS, shownIds(mapsList()));
    }

    @Test
    public void tappedTagShowsOnlyItsMapsAlsoAfterASearch() {
        store("EstadoFullVersion", "FullVersionComprado");
        RecyclerView rv = launchedMapsList();
        MainActivity main = (MainActivity) rv.getContext();
        touch(main.findViewById(R.id.ibtn_serach));
        EditText search = main.findViewById(R.id.et_search);
        // A search is made and cleared first, so the tag filter is checked on a list a search has
        // already filtered.
        search.setText("Cops");
        AppTestSupport.waitFor(() -> true);
        assertEquals(Set.of(109L), shownIds(mapsList()));
        search.setText("");
        touch(main.findViewById(R.id.ibtn_tags));
        ListView tags = PageFragment02.lvMenuCategorias;
        assertEquals(View.VISIBLE, tags.getVisibility());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getAdapter().getCount(); i++) shown.add((String) tags.getAdapter().getItem(i));
        // The tag menu must list PvP but not the "maps" tag.
        assertTrue(!shown.contains("maps") && shown.contains("PvP"));

        int pvp = shown.indexOf("PvP");
        // performItemClick gets the entry's view, its position and an id equal to that position,
        // as a tap on PvP would; choosing a tag must also hide the menu.
        tags.performItemClick(tags.getAdapter().getView(pvp, null, tags), pvp, pvp);
        AppTestSupport.waitFor(() -> true);
        assertEquals(Set.of(109L), shownIds(mapsList()));
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void tappingAMapOpensItsDetail() {
        RecyclerView rv = launchedMapsList();
        MainActivity main = (MainActivity) rv.getContext();
        // Position 0 is a map row, since the first ad row sits at 4, so its item id is the map id
        // the detail fragment must receive as id_map.
        long id = rv.getAdapter().getItemId(0);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Fragment detail = screen(main);
        assertTrue(detail instanceof DetailFragment);
        assertEquals(id, detail.getArguments().getInt("id_map"));
    }

    @Test
    public void sixthCardOpensRatingUnlessRatedWithinFiveDays() {
        RecyclerView rv = launchedMapsList();
        MainActivity main = (MainActivity) rv.getContext();
        // The card at position 5 may not be bound yet, so the test scrolls to it and waits for its
        // view holder.
        rv.scrollToPosition(5);
        AppTestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(5) != null);
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The first tap on this card starts the rating activity for a result instead of opening
        // the detail.
        Intent rate = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(rate.getComponent().getClassName().endsWith("KissRateActivity"));
        assertTrue(!(screen(main) instanceof DetailFragment));

        // A second tap on the same card opens the detail without another rating prompt.
        rv.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(screen(main) instanceof DetailFragment);
    }
}
