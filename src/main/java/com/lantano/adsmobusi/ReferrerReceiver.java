package com.lantano.adsmobusi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;

/**
 * This BroadcastReceiver takes care of collecting the install referrer and
 * storing the company extracted from it.
 * <br>
 * Declare this receiver in your android manifest file with a metaData named "com.lantano.adsmobusi.CPD", just like in the example below.<br>
 * <pre>{@code
 * <receiver android:name="com.lantano.adsmobusi.ReferrerReceiver"
 * android:exported="true">
 *     <intent-filter>
 *         <action android:name="com.android.vending.INSTALL_REFERRER" />
 *     </intent-filter>
 *     <meta-data android:name="com.lantano.adsmobusi.CPD" android:value="YOUR_CPD_ID" />
 * </receiver>
 * }</pre>
 */
public class ReferrerReceiver extends BroadcastReceiver {

    /**
     * Drops the last "_" segment and keeps the rest joined by "_", e.g. "src_med_acme" gives
     * "src_med". Input without "_" or null is returned unchanged.
     */
    private String extractReferrer(String referrer) {
        if (referrer != null && referrer.contains("_")) {
            String slices[] = referrer.split("_");
            String recomposedReferrer = "";
            for (int i = 0; i < slices.length-1; i += 1) {
                recomposedReferrer += slices[i] + (i < slices.length-2?"_":"");
            }
            referrer = recomposedReferrer;
        }
        return referrer;
    }

    /**
     * Returns the last "_" segment, e.g. "src_med_acme" gives "acme", or "organic" when there is
     * no "_". String.split drops trailing empty strings, so "src_" gives "src".
     */
    private String extractCompany(String referrer) {
        String response = "organic";
        if (referrer != null && referrer.contains("_")) {
            String slices[] = referrer.split("_");
            response = slices[slices.length-1];
        }
        return response;
    }

    private String getMetadata(Context context) {
        ActivityInfo ai = null;
        try {
            ai = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, this.getClass()),
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            //Metadata not found, null will be returned
            return null;
        }

        // getInt returns 0 when the key is absent, which onReceive treats as missing. A null
        // metaData bundle throws here and is caught in onReceive.
        return String.valueOf(ai.metaData.getInt("com.lantano.adsmobusi.CPD"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String company;
        try {
            LantanoAdLog.d("ReferrerReceiver called");

            if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                return;
            }

            String cpd = this.getMetadata(context);

            if(cpd == null || cpd.trim().equals("0")) {
                LantanoAdLog.d("Missing or incorrect metadata tag with the name \"com.lantano.adsmobusi.CPD\" in the ReferrerReceiver tag of your manifest");
                return;
            }

            // The company comes from the raw referrer, not the trimmed one sent to PixelTrackTask.
            String referrer = intent.getExtras().getString("referrer");
            PixelTrackTask pixelTrackTask = new PixelTrackTask(cpd, extractReferrer(referrer));
            pixelTrackTask.execute();

            company = extractCompany(referrer);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().putString("company", company).apply();

        } catch (Exception e) {
            // Any failure returns here, so the Unity step below only runs once company has been
            // assigned.
            LantanoAdLog.d("Missing or incorrect metadata tag with the name \"com.lantano.adsmobusi.CPD\" in the ReferrerReceiver tag of your manifest");
            return;
        }

        /*
        Also store the company for Unity based apps. If it's not one, the lookup fails and is ignored.
         */
        try {
            // Throws when the Unity player class is absent, so the write is skipped. A null
            // currentActivity is ignored the same way.
            Class.forName("com.unity3d.player.UnityPlayer");
            UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), Context.MODE_PRIVATE)
                    .edit()
                    .putString("company", company)
                    .apply();
        }
        catch (Exception e) {
        }
    }


}
