package com.jallerix.appmapsminecraft.utils.shadesPreferences;

import android.content.Context;
import android.content.SharedPreferences;

// Clase para controlar las preferencias (shades) del usuario
public class ShadesPreferencesControl {

    Context context;

    public ShadesPreferencesControl(Context context) {
        this.context = context;
    }

    public void ShadesWrite(String shade_name, String value_name, int val) {

        SharedPreferences pref = context.getSharedPreferences(shade_name, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(value_name, val);
        edit.apply();

    }

    public int ShadesReadInt(String shade_name, String value_name) {

        SharedPreferences pref = context.getSharedPreferences(shade_name, 0);
        int result = pref.getInt(value_name, 0);
        return result;
    }
}
