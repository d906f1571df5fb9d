/*
 * Plays a video file for the trim screen through a PlayerEngine that draws into this view's
 * surface. setVideoPath and resumePlayer go through open, which releases any earlier engine,
 * builds a new one and prepares it. onPlayerPrepared then seeks to resumePosition and passes the
 * engine on to the outside listener. The surface callbacks attach or detach the surface on
 * whichever engine is current. While no engine exists, as after suspendPlayer, the playback calls
 * do nothing and the getters return 0.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melteza.duvideorecorder2018.main.player.PlayerEngine;
import com.melteza.duvideorecorder2018.main.player.PlayerPreparedListener;
import com.melteza.duvideorecorder2018.main.player.UriRendererBuilder;

import java.io.File;

/**
 * The trim screen's video: a PlayerEngine drawing into this surface. suspendPlayer frees the
 * engine and remembers the position; resumePlayer opens the file again there.
 */
public class TrimAdjustVideoView extends SurfaceView implements SurfaceHolder.Callback, PlayerPreparedListener {
    private PlayerEngine engine;
    private String videoPath;
    private PlayerPreparedListener preparedListener;
    private int resumePosition;
    private int seekPosition;
    private int startPosition;

    public TrimAdjustVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        videoPath = path;
        open(0);
    }

    /**
     * Called each time the file is ready to play, with the engine.
     */
    public void setOnPreparedListener(PlayerPreparedListener listener) {
        preparedListener = listener;
    }

    private void open(int position) {
        if (engine != null) {
            engine.release();
        }
        // This is set before prepare because onPlayerPrepared reads it. setVideoPath passes 0, so
        // a newly set file starts from the beginning.
        resumePosition = position;
        engine = new PlayerEngine(new UriRendererBuilder(getContext(), "trim", Uri.fromFile(new File(videoPath))));
        engine.setOnPreparedListener(this);
        Surface surface = getHolder().getSurface();
        // The surface may not be valid yet at this point; in that case surfaceCreated attaches it
        // once it exists.
        if (surface != null && surface.isValid()) {
            engine.setSurface(surface);
        }
        engine.prepare();
    }

    @Override
    public void onPlayerPrepared(PlayerEngine player) {
        // A position of 0 means the start of the file, so no seek is issued.
        if (resumePosition > 0) {
            player.seekTo(resumePosition);
        }
        if (preparedListener != null) {
            preparedListener.onPlayerPrepared(player);
        }
    }

    public int getDuration() {
        return engine == null ? 0 : (int) engine.getDuration();
    }

    public int getCurrentPosition() {
        return engine == null ? 0 : (int) engine.getCurrentPosition();
    }

    public void seekTo(int positionMs) {
        seekPosition = positionMs;
        if (engine != null) {
            engine.seekTo(positionMs);
        }
    }

    public void start() {
        // This stores the last seekTo target, not where playback is now. For example,
        // seekTo(5000), then start(), then playing on to 9000: resetPosition returns to 5000.
        startPosition = seekPosition;
        if (engine != null) {
            engine.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (engine != null) {
            engine.setPlayWhenReady(false);
        }
    }

    /**
     * Back to where playback last started.
     */
    public void resetPosition() {
        seekTo(startPosition);
    }

    public void suspendPlayer() {
        if (engine != null) {
            // The position is read before the engine is cleared, because getCurrentPosition
            // returns 0 once the engine is null.
            resumePosition = getCurrentPosition();
            engine.release();
            engine = null;
        }
    }

    public void resumePlayer() {
        // This reopens only after a suspend, and only once a path has been set.
        if (engine == null && videoPath != null) {
            open(resumePosition);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (engine != null) {
            engine.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (engine != null) {
            // The engine stays alive without a surface, and surfaceCreated hands it the new one.
            engine.setSurface(null);
        }
    }
}
