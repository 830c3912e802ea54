/*
 * Keeps an activity and a context for screen transitions; it declares no methods of its own.
 */
package com.jallerix.appmapsminecraft.utils.animations;

import android.app.Activity;
import android.content.Context;

// Transiciones entre pantallas
public class AnimateTransition {

    Activity activity;
    Context context;

    public AnimateTransition(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
