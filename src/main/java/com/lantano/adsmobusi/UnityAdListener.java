/*
 * Connects ad events to a Unity scene. Each callback sends a message to the Unity object named
 * LantanoListener. When a banner loads, the listener first places the matching ad views in the
 * activity's content layout at a preset position.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

final class UnityAdListener implements LantanoAdListener {

    /**
     * Placement code from 0 to 6: top start, top center, top end, center, bottom start, bottom
     * center, bottom end.
     */
    final int position;
    final Activity activity;

    UnityAdListener(int position, Activity activity) {
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onAdBannerClicked() {
        // Every message except onAdsLoaded carries an empty payload, so the Unity side learns only
        // which event fired.
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdBannerClicked", "");
    }

    @Override
    public void onAdBannerClosed() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdBannerClosed", "");
    }

    @Override
    public void onAdBannerShowed() {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdBannerShowed", "");

    }

    @Override
    public void onAdError(LantanoAdType lantanoAdType, String zoneId) {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdError", "");

    }

    @Override
    public void onAdReceiveFailed(String shortReason) {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdReceiveFailed", "");

    }

    @Override
    public void onAdScreenClicked(LantanoAdType lantanoAdType) {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdScreenClicked", "");

    }

    @Override
    public void onAdScreenClosed(LantanoAdType lantanoAdType) {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdScreenClosed", "");

    }

    @Override
    public void onAdScreenOpened(LantanoAdType lantanoAdType) {
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdScreenOpened", "");

    }

    @Override
    public void onAdsLoaded(LantanoAdType lantanoAdType, String zoneId) {
        // Only banners are placed here. Other ad types just send the message below.
        if (lantanoAdType == LantanoAdType.BANNER) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A position outside 0 to 6 matches no case and keeps the LayoutParams' default
            // gravity.
            switch (position) {
                case 0:
                    params.gravity = Gravity.TOP | Gravity.START;
                    break;
                case 1:
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case 2:
                    params.gravity = Gravity.TOP | Gravity.END;
                    break;
                case 3:
                    params.gravity = Gravity.CENTER;
                    break;
                case 4:
                    params.gravity = Gravity.BOTTOM | Gravity.START;
                    break;
                case 5:
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case 6:
                    params.gravity = Gravity.BOTTOM | Gravity.END;
                    break;
            }

            // android.R.id.content is the activity's content frame, where banners are attached.
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);

            //delete all previous ads before add banners
            ArrayList<View> views = LantanoUnityBridge.getAllChildren(decorView);

            // Every LantanoAd among the returned children is removed first, so ads from an earlier
            // load are not left on screen beside the new ones.
            for (int count = 0; count < views.size(); count++) {
                if (views.get(count) instanceof LantanoAd) {
                    decorView.removeView(views.get(count));
                }
            }

            // Adds every ad in the shared list whose zone ID equals the loaded zone. Ads without a
            // zone ID are skipped, and all of them share one params object.
            for (int count = 0; count < LantanoUnityBridge.adsList.size(); count++) {
                if (LantanoUnityBridge.adsList.get(count).getZoneID() != null) {
                    if (LantanoUnityBridge.adsList.get(count).getZoneID().equals(zoneId)) {
                        decorView.addView(LantanoUnityBridge.adsList.get(count), params);
                    }
                }
            }
        }

        // Sent for every ad type, with the type's string form as the payload.
        UnityPlayer.UnitySendMessage("LantanoListener", "onAdsLoaded", lantanoAdType.toString());

    }
}
