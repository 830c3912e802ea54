/*
 * Asks for external storage write permission only on API 23 or later, and only while it is not yet
 * granted; below 23 the install-time grant is enough. The answer reaches the activity's
 * onRequestPermissionsResult with request code 23.
 */
package com.jallerix.appmapsminecraft.utils.PermissionsV23;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

// Pide el permiso de escritura en Android 6 (API 23) o superior si aun no esta concedido
public class PermissionMarsWrite {

    private static final int REQUEST_WRITE = 23;

    Activity activity;

    public PermissionMarsWrite(Activity activity) {
        this.activity = activity;
    }

    public void permissionWrite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        }
    }
}
