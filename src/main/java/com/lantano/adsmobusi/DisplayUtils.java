package com.lantano.adsmobusi;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;

/**
 * View utils
 */
class DisplayUtils {

    /**
     * Converts a dip value to pixels.
     */
    static int dpToPx(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    static BitmapDrawable decodeBase64Drawable(Context context, String base64Drawable) {

        byte[] raw = Base64.decode(base64Drawable, Base64.DEFAULT);
        ByteArrayInputStream imageStream = new ByteArrayInputStream(raw);
        return new BitmapDrawable(context.getResources(), imageStream);
    }
}
