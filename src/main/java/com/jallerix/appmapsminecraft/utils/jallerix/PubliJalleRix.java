/*
 * Shows a dialog that promotes the developer's apps. The positive button opens the developer's
 * store page, and the negative button dismisses the dialog. The dialog is built on the activity
 * passed to openPopupInterstitial, not the one given to the constructor, so that activity must
 * still be running.
 */
package com.jallerix.appmapsminecraft.utils.jallerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jallerix.appmapsminecraft.R;

/**
 * Popup de la casa que promociona las aplicaciones del desarrollador, con enlace a la tienda.
 */
public class PubliJalleRix {

    Activity activity;

    public PubliJalleRix(Activity activity) {
        this.activity = activity;
    }

    public void openPopupInterstitial(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.publi_title));
        builder.setMessage(context.getString(R.string.publi_message));
        builder.setPositiveButton(context.getString(R.string.publi_open), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=en")));
            }
        });
        builder.setNegativeButton(context.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // create().show() displays it at once; both buttons also close the dialog after their own
        // action, as AlertDialog buttons do by default.
        builder.create().show();
    }
}
