/*
 * Asks the user, with a yes/no dialog, whether to launch another installed app, and starts that
 * app's launch intent on "yes". The package manager looks up the launch intent by package name.
 * Any error while looking it up or starting it is caught and shown as an error toast. "No" only
 * dismisses the dialog.
 */
package com.jallerix.appmapsminecraft.utils.openResources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.utils.notifications.Toast;

public class openApps {
    Activity activity;
    Context context;
    /**
     * appPath is passed to the package manager as a package name, and appName only appears in the
     * dialog title.
     */
    String appPath, appName;

    public openApps(Activity activity, Context context, String appPath, String appName) {
        this.activity = activity;
        this.context = context;
        this.appPath = appPath;
        this.appName = appName;
    }

    public void openApp() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each dialog gets its own Toast helper, so an error toast replaces any earlier one shown
        // from the same dialog.
        final Toast toast = new Toast(context);
        builder.setTitle(context.getString(R.string.open_app_tittle) + " " + appName + "?");
        builder.setMessage(context.getString(R.string.open_app));
        builder.setPositiveButton(context.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    Intent LaunchIntent = activity.getPackageManager().getLaunchIntentForPackage(appPath);
                    activity.startActivity(LaunchIntent);
                } catch (Throwable e) {
                    toast.addToast(context.getString(R.string.open_error));
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
