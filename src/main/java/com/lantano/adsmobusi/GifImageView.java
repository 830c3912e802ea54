/*
 * Animates a GIF in an ImageView. A background thread walks the decoded frames and posts each one
 * to the main thread through BitmapFrameUpdater. start2 and setSource may be called in either
 * order: whichever finds running set, a decoder present and no thread already started launches the
 * animation thread. stop interrupts that thread, and detaching from the window releases the view
 * for good.
 */
package com.lantano.adsmobusi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

class GifImageView extends ImageView implements Runnable {

    /**
     * Once set by release, any later animation thread only posts the release runnable and exits.
     */
    boolean stopped;
    private volatile boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameUpdater = new BitmapFrameUpdater(this);
    private final Runnable stopRunnable = new GifReleaseRunnable(this);

    Thread animationThread;
    GifDecoder decoder;

    Bitmap currentFrame;

    GifImageView(Context context) {
        super(context);
    }

    /**
     * Checks whether we can animate.
     */
    private boolean canAnimate() {
        // The null-thread check keeps a second call from starting a second animation thread.
        return running && decoder != null && animationThread == null;
    }

    /**
     * Starts or resumes the animation.
     */
    void start2() {
        running = true;

        if (canAnimate()) {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    void setSource(byte[] source) {
        // A decode failure leaves decoder null, so nothing animates and
        // getImageWidth/getImageHeight throw NullPointerException.
        decoder = new GifDecoder();
        try {
            decoder.decode(source);
        } catch (Exception ex) {
            decoder = null;
            return;
        }

        // Starts at once only if start2 already set running. Otherwise, a later start2 starts the
        // thread.
        if (canAnimate()) {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }

    public void stop() {
        running = false;

        if (animationThread != null) {
            animationThread.interrupt();
            // Clearing the reference lets canAnimate allow a fresh thread on the next start2.
            animationThread = null;
        }
    }

    public void release() {
        running = false;
        stopped = true;
        stop();
    }

    /**
     * Requires a successful setSource, since decoder is dereferenced directly.
     */
    int getImageWidth() {
        return decoder.getWidth();
    }

    int getImageHeight() {
        return decoder.getHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void run() {
        // Reached when start2 runs after release. The release work is posted to the main thread
        // instead of animating.
        if (stopped) {
            handler.post(stopRunnable);
            return;
        }

        final int n = decoder.getFrameCount();
        // The outer loop replays the frame sequence while running stays true, so the GIF loops
        // indefinitely.
        do {
            for (int i = 0; i < n; i++) {
                if (!running) {
                    break;
                }

                try {
                    // Frame errors are swallowed so one bad frame does not end the loop. The
                    // thread still advances and sleeps.
                    currentFrame = decoder.getNextFrame();
                    if (!running) {
                        break;
                    }

                    handler.post(frameUpdater);
                } catch (Exception ignored) {
                }

                if (!running) {
                    break;
                }

                // Moves to the next frame before reading its delay, so each sleep uses the delay
                // of the frame shown next.
                decoder.advance();
                try {
                    // a frame with no delay, or one under 20 ms, shows for 100 ms, as browsers do;
                    // without it the loop would post frames without pause
                    int delay = decoder.getCurrentDelay();
                    Thread.sleep(delay < 20 ? 100 : delay);
                } catch (InterruptedException e) {
                    // stop() interrupts this thread; a start2() after it runs a new one
                    return;
                } catch (Exception ignored) {
                }
            }
        } while (running);
    }
}
