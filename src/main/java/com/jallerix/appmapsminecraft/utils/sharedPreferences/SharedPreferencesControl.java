/*
 * Reads and writes single int values in a named private preferences file. Writes use apply, so
 * they are saved in the background, but a read right after still sees the new value because the
 * in-memory copy changes at once.
 */
package com.jallerix.appmapsminecraft.utils.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

// Clase para controlar las preferencias (SharedPreferences) del usuario
public class SharedPreferencesControl {

    Context context;

    public SharedPreferencesControl(Context context) {
        this.context = context;
    }

    public void SharedWrite(String shared_name, String value_name, int val) {

        SharedPreferences pref = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(value_name, val);
        edit.apply();

    }

    public int SharedReadInt(String shared_name, String value_name) {

        SharedPreferences pref = context.getSharedPreferences(shared_name, Context.MODE_PRIVATE);
        // A key never written reads as 0, so a stored 0 cannot be told apart from unset.
        int result = pref.getInt(value_name, 0);
        return result;
    }
}
