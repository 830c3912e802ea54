/*
 * Plays a click sound when mainSound gets 1, and does nothing for any other value. Each call
 * creates a new MediaPlayer that releases itself when playback completes.
 */
package com.jallerix.appmapsminecraft.utils.sounds;

import android.content.Context;
import android.media.MediaPlayer;

import com.jallerix.appmapsminecraft.R;

public class SoundControl {
    Context context;
    MediaPlayer mp;

    public SoundControl(Context context) {
        this.context = context;
    }

    //------------------Sonido de button---------------------//
    public void mainSound(int sound) {
        if (sound == 1) {
            // mp holds only the latest player; earlier players are still freed by their own
            // completion listeners.
            mp = MediaPlayer.create(context, R.raw.click);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }
}
