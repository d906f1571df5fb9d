/*
 * Plays the file at a path on this view's surface and keeps the view sized to the video's aspect
 * ratio. openVideo returns early until both a path and surfaceHolder are set. It then frees any
 * earlier player, builds a new MediaPlayer wired to handler objects that are given this view, and
 * prepares it asynchronously. Until the player is past preparing, start, pause and seekTo only
 * record targetState or seekWhenPrepared instead of calling it. Its fields are package-private,
 * and BaseMediaPlayer reads bufferPercentage directly.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Shows one local video on a surface through MediaPlayer. The video is opened once both a path and
 * a surface exist. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 playback completed; targetState is what the user asked for.
 */
public class DuVideoView extends SurfaceView {
    Context context;
    private String path;

    int currentState = 0;
    int targetState = 0;

    /**
     * Stays null until set from outside this class; openVideo waits for it.
     */
    SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;
    MediaController mediaController;
    MediaPlayer.OnCompletionListener onCompletionListener;
    MediaPlayer.OnPreparedListener onPreparedListener;
    MediaPlayer.OnErrorListener onErrorListener;
    MediaPlayer.OnInfoListener onInfoListener;
    /**
     * One instance, so openVideo can report its own failures through the same handler the player
     * uses.
     */
    private final ErrorHandler errorHandler = new ErrorHandler(this);

    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * A seek asked for before the player was ready; cleared by setVideoPath and by a direct seek.
     */
    int seekWhenPrepared;
    int bufferPercentage;

    public DuVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getHolder().addCallback(new SurfaceCallback(this));
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Keeps the video's aspect ratio inside the space it is given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplied to avoid division. E.g. a 1920x1080 video in 1000x1000: 1920000 >
            // 1080000, so height becomes 1000 * 1080 / 1920 = 562.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                // Taller video, e.g. 1080x1920 in 1000x1000: width becomes 1000 * 1080 / 1920 =
                // 562. Equal ratios keep both sizes.
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new file drops a seek saved for the previous one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    void openVideo() {
        if (path == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // The target state is kept: a start asked for before the surface existed still applies.
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new PreparedHandler(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedHandler(this));
            mediaPlayer.setOnCompletionListener(new CompletionHandler(this));
            mediaPlayer.setOnErrorListener(errorHandler);
            mediaPlayer.setOnInfoListener(new InfoHandler(this));
            mediaPlayer.setOnBufferingUpdateListener(new BufferingHandler(this));
            // Cleared so the new file does not show the old file's buffering.
            bufferPercentage = 0;
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // isInPlaybackState is false in state 1, so until the player is prepared, requests are
            // only recorded.
            currentState = 1;
        } catch (Exception ex) {
            Logger.warn("DuLocalVideoView", "Unable to open content: " + path, ex);
            // Both states become -1, so the pending start is dropped, and the failure goes through
            // the same path as a player error, with MEDIA_ERROR_UNKNOWN and extra 0.
            currentState = -1;
            targetState = -1;
            errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Frees the MediaPlayer. clearTarget also forgets a pending start.
     */
    void release(boolean clearTarget) {
        // With no player nothing happens, not even the targetState reset, so a second call does
        // nothing.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTarget) {
                targetState = 0;
            }
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        // Recorded even when the player cannot start yet.
        targetState = 3;
    }

    public void pause() {
        // Pausing a player that is not playing is skipped, but the request is still recorded.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        targetState = 4;
    }

    public int getDuration() {
        // -1 before the player is ready; BaseMediaPlayer clamps it to 0 where it computes buffered
        // time.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Before the video is prepared the position is kept and applied once it is.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            // Cleared so a seek saved earlier is not applied later.
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    private boolean isInPlaybackState() {
        // True for states 2 to 5, and only while a player exists.
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }
}
