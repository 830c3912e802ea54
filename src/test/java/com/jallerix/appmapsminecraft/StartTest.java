package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.jallerix.appmapsminecraft.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(1, tabs.getSelectedTabPosition());
    }
}
