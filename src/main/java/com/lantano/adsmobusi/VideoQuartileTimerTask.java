/*
 * Fires VAST progress events as playback crosses 0, 25, 50 and 75 percent of the duration. The
 * quartile counter lives in the activity and is advanced here. After the third quartile fires, the
 * task stops its own timer.
 */
package com.lantano.adsmobusi;

import com.lantano.adsmobusi.vast.enums.TRACKING_EVENTS_TYPE;

import java.util.TimerTask;

class VideoQuartileTimerTask extends TimerTask {

    final LantanoVASTActivity activity;
    final int duration;

    VideoQuartileTimerTask(LantanoVASTActivity vastActivity, int duration) {
        this.activity = vastActivity;
        this.duration = duration;
    }

    @Override
    public void run() {

        int progress;
        try {

            int position = this.activity.mediaPlayer.getCurrentPosition();
            // A zero position skips the tick, so start fires only after playback begins.
            if (position == 0) {
                return;
            }

            // Integer percentage. Position 15000 of duration 60000 gives 25. A zero duration or
            // null player throws and cancels the task.
            progress = position * 100 / duration;

        } catch (Exception e) {
            this.cancel();
            return;
        }

        // The threshold is quartile times 25. Only one event fires per tick, so a jump past
        // several thresholds sends them on successive ticks.
        if (progress >= (activity.quartile * 25)) {

            if (activity.quartile == 0) {
                activity.processEvent(TRACKING_EVENTS_TYPE.start);
            } else if (activity.quartile == 1) {
                activity.processEvent(TRACKING_EVENTS_TYPE.firstQuartile);
            } else if (activity.quartile == 2) {
                activity.processEvent(TRACKING_EVENTS_TYPE.midpoint);
            } else if (activity.quartile == 3) {
                activity.processEvent(TRACKING_EVENTS_TYPE.thirdQuartile);
                activity.stopQuartileTimer();
            }

            // After thirdQuartile the counter reaches 4, whose threshold of 100 matches none of
            // the branches.
            activity.quartile++;
        }

    }
}
