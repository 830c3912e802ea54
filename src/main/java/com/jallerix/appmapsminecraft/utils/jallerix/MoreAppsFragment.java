/*
 * Lists app names from one string array and, on a tap, opens the store page of the package at the
 * same position in a second array. The two arrays must keep the same order, and the packages array
 * must be at least as long as the names array. Otherwise a tap reads the wrong package or runs
 * past the end of the array.
 */
package com.jallerix.appmapsminecraft.utils.jallerix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jallerix.appmapsminecraft.R;

/**
 * Las otras aplicaciones del desarrollador; al tocar una se abre su ficha de la tienda.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
        // Final so the click listener can read it.
        final String[] packages = getResources().getStringArray(R.array.more_apps_packages);
        ListView lvApps = (ListView) rootView.findViewById(R.id.lv_more_apps);
        lvApps.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_apps_names)));
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packages[position])));
            }
        });
        return rootView;
    }
}
