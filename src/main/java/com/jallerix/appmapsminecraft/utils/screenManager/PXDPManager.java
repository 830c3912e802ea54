/*
 * Converts between pixels and density-independent pixels using the default display's logical
 * density, which is read from the window manager on every call. Both directions round up.
 */
package com.jallerix.appmapsminecraft.utils.screenManager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PXDPManager {
    Context context;

    public PXDPManager(Context context) {
        this.context = context;
    }

    public int pxToDp(int px) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float logicalDensity = displayMetrics.density;

        // With density 2.75, 100 px gives 100 / 2.75 = 36.36, which rounds up to 37 dp.
        return (int) Math.ceil(px / logicalDensity);
    }

    public int dpToPx(int dp) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float logicalDensity = displayMetrics.density;

        // With density 2.75, 10 dp gives 27.5, which rounds up to 28 px.
        return (int) Math.ceil(dp * logicalDensity);
    }
}
