/*
 * Paints the view with a colour resource and makes it visible. On API 21 or later it also plays a
 * circular reveal from (x, y); otherwise the view simply appears.
 */
package com.jallerix.appmapsminecraft.utils.animations;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

// Colorea la vista y la muestra con un circulo que crece desde (x, y)
public class animateReveal {

    public void animateRevealColorFromCoordinates(Context context, View view, int colorRes, int x, int y, int duration) {
        view.setBackgroundColor(context.getResources().getColor(colorRes));
        view.setVisibility(View.VISIBLE);
        // createCircularReveal throws on a detached view, hence the attachment check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view.isAttachedToWindow()) {
            // The end radius is the view's diagonal, for example 500 for 300 by 400, which covers
            // the view from any start point inside it.
            float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(view, x, y, 0, finalRadius);
            anim.setDuration(duration);
            anim.start();
        }
    }
}
