/*
 * Static registry for a Unity layer: it keeps LantanoAd instances in a shared list keyed by zone
 * ID and forwards load, refresh and interstitial calls to them. load() creates an ad, starts
 * loading, attaches a UnityAdListener carrying the caller's numeric id, then registers it,
 * replacing an earlier entry with the same zone. clear() detaches LantanoAd views that sit
 * directly under an activity's content view.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LantanoUnityBridge {

    final static ArrayList<LantanoAd> adsList = new ArrayList<>();


    /**
     * Every entry whose zone ID equals lantanoZoneID is overwritten with the new ad; the ad is
     * appended only when none matches.
     */
    private static void addToAdsList(String lantanoZoneID, LantanoAd lantanoAd) {
        boolean found = false;
        for (int i = 0; i < adsList.size(); i++) {
            if (adsList.get(i).getZoneID() != null && adsList.get(i).getZoneID().equals(lantanoZoneID)) {
                adsList.set(i, lantanoAd);
                found = true;
            }
        }

        if (!found)
            adsList.add(lantanoAd);
    }

    /**
     * Removes from the content view of the activity the LantanoAd views
     * attached to it
     *
     * @param context: the current activity
     */
    public static void clear(Activity context) {
        View decor = context.getWindow().getDecorView();
        View view = decor.findViewById(android.R.id.content);
        // The list can repeat views. removeView is called on the content view, so only its direct
        // LantanoAd children are taken off.
        ArrayList<View> allChilds = getAllChildren(view);
        for (int i = 0; i < allChilds.size(); i++) {
            View child = allChilds.get(i);
            if (child instanceof LantanoAd) {
                ViewGroup viewGroup = (ViewGroup) view;
                viewGroup.removeView(child);
            }
        }
    }

    /**
     * Returns a leaf as a one-item list. For a ViewGroup v with leaf children A and B, the result
     * is [v, A, v, B]; a ViewGroup with no children gives an empty list.
     */
    static ArrayList<View> getAllChildren(View v) {
        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

    public static void load(Activity context, String lantanoZoneID, int id) {
        LantanoAd lantanoAd = new LantanoAd(context);
        lantanoAd.load(lantanoZoneID);
        lantanoAd.setListener(new UnityAdListener(id, context));
        addToAdsList(lantanoZoneID, lantanoAd);
    }

    /**
     * Entries with a null zone ID never match; each matching entry is refreshed.
     */
    public static void refresh(String lantanoZoneID) {
        for (LantanoAd lantanoAd : adsList) {
            if (lantanoAd.getZoneID() != null && lantanoAd.getZoneID().equals(lantanoZoneID))
                lantanoAd.refresh();
        }
    }

    /**
     * Shows the interstitial for each ad registered under this zone ID; nothing happens if none is
     * registered.
     */
    public static void showInterstitial(String lantanoZoneID) {
        for (LantanoAd lantanoAd : adsList) {
            if (lantanoAd.getZoneID() != null && lantanoAd.getZoneID().equals(lantanoZoneID))
                lantanoAd.showInterstitial();
        }
    }


}
