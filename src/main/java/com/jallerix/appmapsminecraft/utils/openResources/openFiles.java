/*
 * After a download, offers to open the saved file through a yes/no dialog. On "yes" it sends an
 * ACTION_VIEW intent whose file URI is built from path, fileName and fileExt, with a fixed MIME
 * type. If no activity handles that type, or anything else in building or sending the intent
 * throws, an install-error toast is shown instead. "No" only dismisses the dialog.
 */
package com.jallerix.appmapsminecraft.utils.openResources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jallerix.appmapsminecraft.R;
import com.jallerix.appmapsminecraft.utils.notifications.Toast;

import java.io.File;

public class openFiles {
    Activity activity;
    Context context;
    /**
     * fileName and fileExt are joined with no separator, so the extension must carry its own dot:
     * "map" and ".ext" become "map.ext" inside the path directory.
     */
    String path, fileName, fileExt;

    public openFiles(Activity activity, Context context, String path, String fileName, String fileExt) {
        this.activity = activity;
        this.context = context;
        this.path = path;
        this.fileName = fileName;
        this.fileExt = fileExt;
    }

    public void openFile() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final Toast toast = new Toast(context);
        builder.setTitle(context.getString(R.string.download_dialog_success));
        builder.setMessage(context.getString(R.string.open_file));
        builder.setPositiveButton(context.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    String mimeType = "application/mcworld";
                    Uri uri = Uri.fromFile(new File(path, fileName + fileExt));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // If the receiving activity already runs in this task, the activities above it
                    // are finished instead of a new copy being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setDataAndType(uri, mimeType);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        toast.addToast(context.getString(R.string.install_error));
                    }
                } catch (Throwable e) {
                    toast.addToast(context.getString(R.string.install_error));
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
