/*
 * Shows long, centered toasts with a custom background and keeps at most one on screen. Each new
 * message cancels the toast held in previousToast, and cancel() dismisses it on demand.
 */
package com.jallerix.appmapsminecraft.utils.notifications;

import android.content.Context;
import android.view.Gravity;

import com.jallerix.appmapsminecraft.R;

public class Toast {
    Context context;
    /**
     * Null until the first addToast call, so cancel() does nothing before then.
     */
    android.widget.Toast previousToast;

    public Toast(Context context) {
        this.context = context;
    }

    public void cancel() {
        if (previousToast != null) {
            previousToast.cancel();
        }
    }

    public void addToast(String message) {

        if (previousToast != null) {
            previousToast.cancel();
        }
        previousToast = android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG);
        previousToast.getView().setBackgroundResource(R.drawable.toast_message_style);
        previousToast.setGravity(Gravity.CENTER, 0, 0);
        previousToast.show();
    }
}
