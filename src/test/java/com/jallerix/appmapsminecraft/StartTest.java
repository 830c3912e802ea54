/*
 * Checks under Robolectric that launching ends on the main screen with its toolbar and two tabs.
 * It also checks that recreating the activity keeps a single main fragment holding its two pages.
 */
package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jallerix.appmapsminecraft.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshInstall();
    }

    @Test
    public void loadingScreenHandsOverToMainScreenWithTwoTabs() {
        MainActivity main = AppTestSupport.launch().get();
        View content = main.findViewById(android.R.id.content);
        assertNotNull(main.findViewById(R.id.toolbar));
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        List<String> texts = AppTestSupport.texts(content);
        assertTrue(texts.toString(), texts.contains("Favourites"));
        assertTrue(texts.toString(), texts.contains("Maps"));
        // The tab selected at start is position 1, not the first one.
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void rotationLeavesOneMainScreenHoldingItsTwoPages() {
        ActivityController<MainActivity> controller = AppTestSupport.launch();
        // The test waits for the maps list to fill before and after recreate, so fragments are
        // counted once the rebuilt screen has loaded. Exactly one top fragment with two child
        // pages means recreate did not stack a second main screen.
        AppTestSupport.waitFor(() -> CatalogTest.mapsList().getChildCount() > 0);
        controller.recreate();
        AppTestSupport.waitFor(() -> CatalogTest.mapsList().getChildCount() > 0);
        List<Fragment> screens = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, screens.size());
        assertEquals(2, screens.get(0).getChildFragmentManager().getFragments().size());
    }
}
