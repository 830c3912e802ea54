/*
 * Plays a VAST ad's media file full screen. start puts the model and listener in static fields
 * that the new instance reads, since its Intent carries no extras. onCreate prepares a MediaPlayer
 * asynchronously on a black SurfaceView, and onPrepared starts playback, pings the impressions and
 * runs two timer tasks every 250 ms. Completion, a player error, back and destroy all lead to
 * closeClicked, which stops the timers, releases the player and reports the dismissal once.
 */
package com.lantano.adsmobusi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lantano.adsmobusi.vast.VASTModel;
import com.lantano.adsmobusi.vast.enums.TRACKING_EVENTS_TYPE;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * Plays the media file of a VAST ad full screen and pings its impression, quartile, complete,
 * click and error URLs.
 */
public class LantanoVASTActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    private static final long TIMER_PERIOD = 250;

    /**
     * Shared by all instances: each start overwrites them, and onCreate and onDestroy treat a null
     * vastModel as nothing to play.
     */
    static VASTModel vastModel;
    static VastPlayerListener vastListener;

    MediaPlayer mediaPlayer;
    final LinkedList<Integer> videoProgressTracker = new LinkedList<>();
    boolean isPlayBackError;
    int quartile;

    private Timer quartileTimer;
    private Timer videoProgressTimer;
    private boolean closed;

    static void start(Context context, VASTModel model, VastPlayerListener listener) {
        vastModel = model;
        vastListener = listener;
        Intent intent = new Intent(context, LantanoVASTActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Without a model there is nothing to play; finishing here leaves mediaPlayer null.
        if (vastModel == null) {
            finish();
            return;
        }

        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoClicked();
            }
        });
        layout.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(vastModel.getMediaFileUrl());
            // prepareAsync returns at once and the player later calls onPrepared or onError; an
            // exception while creating or setting up the player takes the same error path here.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            isPlayBackError = true;
            processErrorEvent();
            closeClicked();
            finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Impressions and the opened callback come only once playback really starts; the quartile
        // task gets the duration in milliseconds read from the prepared player.
        mp.start();
        ping(vastModel.getImpressions());
        vastListener.onVastShowed();
        quartileTimer = new Timer();
        quartileTimer.schedule(new VideoQuartileTimerTask(this, mp.getDuration()), 0, TIMER_PERIOD);
        videoProgressTimer = new Timer();
        videoProgressTimer.schedule(new VideoProgressTimerTask(this), 0, TIMER_PERIOD);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The timers stop first so neither task runs after the complete event.
        stopQuartileTimer();
        stopVideoProgressTimer();
        processEvent(TRACKING_EVENTS_TYPE.complete);
        closeClicked();
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isPlayBackError = true;
        processErrorEvent();
        closeClicked();
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    void videoClicked() {
        ping(vastModel.getClickTracking());
        vastListener.onVastClick();
        // Click tracking and the listener run on every tap; the link opens only when the VAST held
        // a ClickThrough.
        if (vastModel.getClickThroughUrl() != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vastModel.getClickThroughUrl())));
            } catch (Exception e) {
            }
        }
    }

    void processEvent(TRACKING_EVENTS_TYPE type) {
        LantanoAdLog.d("VAST event " + type);
        ping(vastModel.getTracking(type));
    }

    void processErrorEvent() {
        ping(vastModel.getErrors());
    }

    private void ping(List<String> urls) {
        // Each URL gets a new thread, so pings run off the UI thread in no set order; an empty
        // list sends nothing.
        for (final String url : urls) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdServiceClient.pingUrl(url);
                }
            }).start();
        }
    }

    void stopQuartileTimer() {
        if (quartileTimer != null) {
            quartileTimer.cancel();
            quartileTimer = null;
        }
    }

    void stopVideoProgressTimer() {
        if (videoProgressTimer != null) {
            videoProgressTimer.cancel();
            videoProgressTimer = null;
        }
    }

    /**
     * Stops the video and tells the listener once that the ad screen is closed.
     */
    synchronized void closeClicked() {
        // synchronized together with the closed flag turns repeat calls from completion, error,
        // back and destroy into no-ops, so onVastDismiss fires once per instance.
        if (closed) {
            return;
        }
        closed = true;
        stopQuartileTimer();
        stopVideoProgressTimer();
        // Release and the dismiss callback run on the UI thread, whichever thread called
        // closeClicked.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                vastListener.onVastDismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeClicked();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null vastModel here means onCreate finished early, before any player existed, so no
        // dismissal is reported.
        if (vastModel != null) {
            closeClicked();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
