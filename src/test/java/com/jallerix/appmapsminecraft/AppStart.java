/*
 * Starts the app as on a fresh install through the launch helper, lets two seconds of wall time
 * pass while the main looper runs, then prints the visible texts of the main screen and of each
 * dialog still showing and writes the screen as a PNG. Beyond the helpers' own checks it asserts
 * nothing.
 */
package com.jallerix.appmapsminecraft;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jallerix.appmapsminecraft.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The README's start command: the server stand-in, then the app from its launcher activity; prints
 * what the screen and its dialogs show and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.freshInstall();
        MainActivity main = AppTestSupport.launch().get();
        // The wait is by clock, not by condition: waitFor keeps idling the main looper until 2000
        // ms have passed, and anything arriving later is not shown.
        long settled = System.currentTimeMillis() + 2000; // catalog, banner and text ad arrive meanwhile
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " shows: " + AppTestSupport.texts(screen));
        // getShownDialogs can list dialogs already dismissed, so only those still showing are
        // printed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("== dialog: " + AppTestSupport.texts(d.getWindow().getDecorView()));
            }
        }
        // Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size, and the write needs a target folder under the working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/screen.png");
    }
}
