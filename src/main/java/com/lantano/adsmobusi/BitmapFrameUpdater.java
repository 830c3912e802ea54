/*
 * Runs on the main thread to show the frame the animation thread last decoded.
 */
package com.lantano.adsmobusi;

class BitmapFrameUpdater implements Runnable {

    final GifImageView view;

    BitmapFrameUpdater(GifImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Skips a missing or recycled frame, since a recycled bitmap cannot be drawn.
        if (view.currentFrame != null && !view.currentFrame.isRecycled()) {
            view.setImageBitmap(view.currentFrame);
        }
    }
}
