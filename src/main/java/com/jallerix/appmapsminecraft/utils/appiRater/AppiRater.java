/*
 * Counts launches in preferences and opens KissRateActivity with request code 999 from the fifth
 * counted launch on, for as long as the stored "KissRate" value stays 0.
 */
package com.jallerix.appmapsminecraft.utils.appiRater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jallerix.appmapsminecraft.kissrater.KissRateActivity;

// Cuenta las ejecuciones y, pasadas algunas, pide la valoracion si aun no se ha valorado
public class AppiRater {

    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    Activity activity;

    public AppiRater(Activity activity) {
        this.activity = activity;
    }

    public void contentAppirater() {
        SharedPreferences prefs = activity.getSharedPreferences("AppiRater", Context.MODE_PRIVATE);
        // Each call adds one, so calling this twice per launch halves the wait.
        int launches = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", launches).apply();

        long rated = activity.getSharedPreferences("KissRate", Context.MODE_PRIVATE).getLong("KissRate", 0L);
        // Example: calls 1 to 4 store 1 to 4 and do nothing; call 5 and every later call open the
        // prompt until a nonzero KissRate value is written.
        if (launches >= LAUNCHES_UNTIL_PROMPT && rated == 0L) {
            activity.startActivityForResult(new Intent(activity, KissRateActivity.class), 999);
        }
    }
}
