/*
 * Loads a VAST ad either from a URL, through VastLoaderRunnable on a new thread, or from XML
 * already at hand, and keeps the parsed model for play. Ready or error goes to the listener; play
 * launches the full-screen activity only when a model exists.
 */
package com.lantano.adsmobusi;

import android.content.Context;

import com.lantano.adsmobusi.vast.VASTModel;

/**
 * Loads a VAST document and plays its video in LantanoVASTActivity.
 */
class LantanoVASTPlayer {

    final Context context;
    final VastPlayerListener listener;
    VASTModel model;

    LantanoVASTPlayer(Context context, VastPlayerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Fetches the VAST XML off the main thread.
     */
    void loadVideoWithUrl(String url) {
        // Clearing the model first means a play before the new load ends logs and does nothing
        // instead of replaying the previous ad.
        model = null;
        new Thread(new VastLoaderRunnable(this, url)).start();
    }

    void loadVideoWithData(String xml) {
        try {
            model = VASTModel.parse(xml);
            listener.onVastReady();
        } catch (Exception e) {
            model = null;
            listener.onVastError();
        }
    }

    void play() {
        if (model == null) {
            LantanoAdLog.d("There is no VAST video to play");
            return;
        }
        LantanoVASTActivity.start(context, model, listener);
    }
}
