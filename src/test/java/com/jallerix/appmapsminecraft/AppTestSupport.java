package com.jallerix.appmapsminecraft;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallerix.appmapsminecraft.activity.MainActivity;
import com.jallerix.appmapsminecraft.activity.loading.MainLoadingActivity;
import com.jallerix.appmapsminecraft.jsonOnline.MapsRepositoryImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the server stand-in and the app the way Android does, and reads what the screen shows. */
public final class AppTestSupport {

    public static final File FAVS = new File("/data/data/com.jallerix.appmapsminecraft/favs.json");
    public static final int MEDIA_MILLIS = 2000;
    private static int port;

    private AppTestSupport() {
    }

    /** Server stand-in up, favs.json's folder made, no favourites and no cached catalog. */
    public static void freshInstall() throws Exception {
        if (port == 0) {
            port = new StandInServer(new File("stubs/server")).start(0);
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Android grants a manifest's normal permissions at install; Robolectric leaves that to the host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Robolectric's MediaPlayer plays a source once the host says how long it lasts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0));
        FAVS.getParentFile().mkdirs();
        FAVS.delete();
        // requests still in flight from an earlier test land before the log is cleared
        int seen;
        do {
            seen = StandInServer.requests.size();
            Thread.sleep(200);
        } while (seen != StandInServer.requests.size());
        StandInServer.requests.clear();
        setStatic(MapsRepositoryImpl.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Launches MainLoadingActivity, lets its task run and starts the MainActivity it asks for. */
    public static ActivityController<MainActivity> launch() {
        MainLoadingActivity loading = Robolectric.buildActivity(MainLoadingActivity.class).setup().get();
        waitFor(() -> loading.isFinishing());
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("MainActivity"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // the write permission request is an activity of its own
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return main;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The texts of the visible views under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
