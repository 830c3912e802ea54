/*
 * Closes the on-screen keyboard for the window that holds the given view. The view must be
 * attached, because a detached view has no window token and then nothing is hidden.
 */
package com.jallerix.appmapsminecraft.utils.androidCompControl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// Oculta el teclado de la ventana de la vista
public class HideSoftKeyboard {

    Activity activity;
    View view;

    public HideSoftKeyboard(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void hideKey() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
