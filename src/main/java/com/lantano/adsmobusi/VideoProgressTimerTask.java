/*
 * Detects stalled playback for the VAST activity. On each tick it appends the player position to a
 * sliding window. When a full window shows no forward progress, it ends playback as an error.
 */
package com.lantano.adsmobusi;

import java.util.TimerTask;

class VideoProgressTimerTask extends TimerTask {

    final LantanoVASTActivity activity;
    /**
     * Window length. The stall check compares positions recorded 18 ticks apart.
     */
    final int trackerSize = 19;

    VideoProgressTimerTask(LantanoVASTActivity vastActivity) {

        this.activity = vastActivity;
    }

    @Override
    public void run() {

        if (activity.mediaPlayer == null) {
            return;
        }

        if (activity.videoProgressTracker.size() == trackerSize) {
            int firstRecord = activity.videoProgressTracker.getFirst();
            int lastRecord = activity.videoProgressTracker.getLast();
            // Progress means the newest position exceeds the oldest. For example, first 5000 and
            // last 9000 drop the oldest entry, while 5000 and 5000 trigger the error path.
            if (lastRecord > firstRecord) {
                activity.videoProgressTracker.removeFirst();
            } else {
                activity.isPlayBackError = true;


                // The timer is stopped before the error is reported and the screen finished.
                activity.stopVideoProgressTimer();
                activity.processErrorEvent();
                activity.closeClicked();
                activity.finish();
            }
        }

        // A failing getCurrentPosition adds nothing, so the window does not grow on that tick.
        try {
            int currentPosition = activity.mediaPlayer.getCurrentPosition();
            activity.videoProgressTracker.addLast(currentPosition);
        } catch (Exception e) {

        }
    }
}
