/*
 * Loads the ad list for one zone off the main thread and hands the outcome to an AdLoadCallback on
 * the main thread. doInBackground gathers the request inputs and calls AdServiceClient.requestAds,
 * and onPostExecute turns the returned array, or null, into a loaded or failed callback.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

class AdFetchTask extends AsyncTask<Void, Void, AdInfo[]> {

    private final Context context;
    private final String zoneId;
    private final AdLoadCallback listener;

    AdFetchTask(Context context, String zoneId,
                AdLoadCallback callback) {

        super();

        this.context = context;
        this.zoneId = zoneId;
        this.listener = callback;
    }

    @Override
    protected final void onPostExecute(AdInfo[] result) {

        super.onPostExecute(result);

        // requestAds signals every network, status or parse failure with null, so a zero-length
        // array still counts as loaded.
        if (result != null) {
            if (listener != null) {
                listener.onAdsLoaded(result);
            }
        } else {
            if (listener != null) {
                listener.onAdsFailed();
            }
        }
    }

    @Override
    protected AdInfo[] doInBackground(Void... arg0) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Without a stored company preference, an empty company parameter is sent.
        String companyName = sp.getString("company", "");
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;

        AdInfo[] ads = AdServiceClient.requestAds(zoneId, companyName, widthPixels);

        return ads;
    }
}
