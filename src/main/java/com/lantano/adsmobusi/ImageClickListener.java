/*
 * Handles taps in the interstitial LantanoAdActivity: a tap on its imageClose finishes it; any
 * other tap tries to open the ad's link URL and then reports the click to the activity's static
 * listener, if one is set.
 */
package com.lantano.adsmobusi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Clicks on the interstitial: the close button closes it, the image opens the ad's link.
 */
class ImageClickListener implements View.OnClickListener {

    final LantanoAdActivity activity;

    ImageClickListener(LantanoAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The check is by identity, and the return keeps a close tap from also counting as an ad
        // click.
        if (v == activity.imageClose) {
            activity.finish();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LantanoAdActivity.adInfo.getLinkUrl())));
        } catch (Exception e) {
        }
        if (LantanoAdActivity.lantanoAdActivityListener != null) {
            LantanoAdActivity.lantanoAdActivityListener.onAdScreenClicked();
        }
    }
}
