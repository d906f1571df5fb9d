package com.melteza.duvideorecorder2018.main.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melteza.duvideorecorder2018.R;

/**
 * The video with its controller on top: back, share and cut at the top, play/pause, times and the
 * seek bar at the bottom. A touch on the video shows or hides the controller, which hides itself
 * again after a few seconds.
 */
public class BaseMediaPlayer extends FrameLayout implements View.OnClickListener {
    private static final int DEFAULT_HIDE_TIMEOUT = 3000;

    DuVideoView videoView;
    PlayerControllerView controller;
    final Handler handler = new Handler(Looper.getMainLooper(), new ProgressHandlerCallback(this));

    boolean controlsShowing;
    boolean seeking;
    /**
     * 0 idle, 1 playing, 2 paused, 3 stopped at the end of the video.
     */
    int state;

    PlaybackCompletionCallback completionCallback;
    PlaybackErrorCallback errorCallback;
    MediaErrorCallback mediaErrorCallback;
    private ControllerVisibilityListener visibilityListener;
    private BackClickListener backClickListener;
    private CutClickListener cutClickListener;
    private ShareClickListener shareClickListener;

    public BaseMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.durec_media_player, this, true);
        videoView = (DuVideoView) findViewById(R.id.player_video_view);
        controller = (PlayerControllerView) findViewById(R.id.player_controller);
        controller.setEventListener(new ControllerSeekListener(this));
        controller.backButton.setOnClickListener(this);
        controller.shareButton.setOnClickListener(this);
        controller.cutButton.setOnClickListener(this);
        videoView.setOnTouchListener(new ControlTouchListener(this));
        videoView.setOnPreparedListener(new ControllerPreparedListener(this));
        videoView.setOnCompletionListener(new ControllerCompletionListener(this));
        videoView.setOnErrorListener(new ControllerErrorListener(this));
        videoView.setOnInfoListener(new ControllerInfoListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v == controller.backButton) {
            if (backClickListener != null) {
                backClickListener.onBackClicked();
            }
        } else if (v == controller.shareButton) {
            if (shareClickListener != null) {
                shareClickListener.onShareClicked();
            }
        } else if (v == controller.cutButton) {
            if (cutClickListener != null) {
                cutClickListener.onCutClicked();
            }
        }
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
        state = 1;
        controller.setPlaying(true);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    public void pause() {
        videoView.pause();
        state = 2;
        controller.setPlaying(false);
    }

    /**
     * Plays again from the start, e.g. after the end of the video.
     */
    public void replay() {
        videoView.seekTo(0);
        start();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    /**
     * Stops the timers and frees the MediaPlayer; calling it again does nothing more.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        videoView.release(true);
    }

    void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else if (state == 3) {
            replay();
        } else {
            start();
        }
        showControls();
    }

    void seekToProgress(int progress) {
        seekTo(progress);
    }

    void playNext() {
        // A single file is played: there is no next video.
    }

    void playPrevious() {
        // A single file is played: there is no previous video.
    }

    void rewind() {
        seekTo(Math.max(0, getCurrentPosition() - 5000));
    }

    void fastForward() {
        seekTo(Math.min(getDuration(), getCurrentPosition() + 15000));
    }

    /**
     * Shows the controller and hides it again after the default timeout.
     */
    void showControls() {
        controller.animate().cancel();
        controller.setAlpha(1f);
        controller.setVisibility(View.VISIBLE);
        if (!controlsShowing) {
            controlsShowing = true;
            if (visibilityListener != null) {
                visibilityListener.onControllerVisibilityChanged(View.VISIBLE);
            }
        }
        updateProgress();
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
        setHideTimeout(DEFAULT_HIDE_TIMEOUT);
    }

    /**
     * Fades the controller out; ControllerFadeListener makes it INVISIBLE at the end of the fade.
     */
    void hideControls() {
        handler.removeMessages(1);
        if (controlsShowing) {
            controlsShowing = false;
            controller.animate().alpha(0f).setListener(new ControllerFadeListener(this));
            if (visibilityListener != null) {
                visibilityListener.onControllerVisibilityChanged(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the controls after timeout ms; 0 keeps them up.
     */
    void setHideTimeout(int timeout) {
        handler.removeMessages(1);
        if (timeout > 0) {
            handler.sendEmptyMessageDelayed(1, timeout);
        }
    }

    void updateProgress() {
        controller.setProgress(getCurrentPosition());
        controller.setPlaying(isPlaying());
    }

    void updateSecondaryProgress() {
        controller.setSecondaryProgress(videoView.bufferPercentage * Math.max(0, getDuration()) / 100);
    }

    public FrameLayout.LayoutParams getMediaControllerLayoutParams() {
        return (FrameLayout.LayoutParams) controller.getLayoutParams();
    }

    public void setOnMediaControllerVisibilityListener(ControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setOnErrorListener(PlaybackErrorCallback callback) {
        errorCallback = callback;
    }

    public void setOnCompletionListener(PlaybackCompletionCallback callback) {
        completionCallback = callback;
    }

    public void setOnBackClickListener(BackClickListener listener) {
        backClickListener = listener;
    }

    public void setOnCutVideoClickListener(CutClickListener listener) {
        cutClickListener = listener;
    }

    public void setOnShareVideoClickListener(ShareClickListener listener) {
        shareClickListener = listener;
    }
}
