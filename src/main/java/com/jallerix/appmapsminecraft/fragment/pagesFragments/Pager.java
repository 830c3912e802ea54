/*
 * Supplies the tab pages: position 0 builds the favourites page and every other position builds
 * the all-maps page, so a tabCount above 2 repeats that page. Each call creates a fresh fragment.
 */
package com.jallerix.appmapsminecraft.fragment.pagesFragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Paginas de las pestañas: 0 favoritos, 1 todos los mapas.
 */
public class Pager extends FragmentStatePagerAdapter {

    int tabCount;

    public Pager(FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new PageFragment01();
        }
        return new PageFragment02();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
