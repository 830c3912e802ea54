package com.lantano.adsmobusi;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The SDK's own icons, kept as base64 PNG so the SDK needs no resources. Placeholder art: a
 * dark grey square for close and a green one for the store.
 */
enum AdIconType {
    CLOSE_BUTTON("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAHUlEQVR4nGNwoRJgGDVo1KBRg0YNGjVo1KCBNwgABuXLEEuXoY4AAAAASUVORK5CYII="),
    STORE_BUTTON("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR4nGPQm+tFFcQwatCoQaMGjRo0atCoQQNvEADzxG9fDB3/MAAAAABJRU5ErkJggg==");

    private final String base64;

    AdIconType(String base64) {
        this.base64 = base64;
    }

    Drawable getDrawable(Context context) {
        return DisplayUtils.decodeBase64Drawable(context, base64);
    }
}
