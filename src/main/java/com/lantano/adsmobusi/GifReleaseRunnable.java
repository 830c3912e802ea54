package com.lantano.adsmobusi;

/**
 * Runs on the main thread once a released GifImageView's animation thread has ended: drops the
 * frame and decoder.
 */
class GifReleaseRunnable implements Runnable {

    final GifImageView view;

    GifReleaseRunnable(GifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.currentFrame = null;
        view.decoder = null;
        view.animationThread = null;
        view.stopped = false;
    }
}
