package com.melteza.duvideorecorder2018.media.encoder;

import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * One screen recording: the screen and sound encoders writing through a MuxerWrapper into the
 * output file, with pause, mute and rotation. stop() completes the file and reports it through
 * onFinished; abort() deletes it and reports onStop.
 */
public class ScreenRecordSession {
    private static final String TAG = "ScreenRecordSession";

    private final RecordSessionListener listener;
    private final MuxerWrapper muxer;
    private String outputPath;
    private volatile boolean paused;
    private volatile boolean aborted;
    private volatile boolean saved;
    private long firstTimeUs = -1;

    public ScreenRecordSession(RecordSessionListener listener) {
        this.listener = listener;
        this.muxer = new MuxerWrapper(new SessionMuxerListener(this));
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
        muxer.setOutputPath(path);
    }

    public void addEncoder(MediaEncoder encoder) {
        muxer.addEncoder(encoder);
    }

    /**
     * Passes the screen orientation to the encoders, which turn the picture to match.
     */
    public void setOrientation(int orientation) {
        for (int i = 0; i < muxer.encoders.size(); i++) {
            ((MediaEncoder) muxer.encoders.get(i)).updateRotation(orientation);
        }
    }

    public boolean prepare() throws IOException {
        return muxer.prepare();
    }

    public void start() {
        muxer.start();
    }

    public void setMuted(boolean muted) {
        for (int i = 0; i < muxer.encoders.size(); i++) {
            Object encoder = muxer.encoders.get(i);
            if (encoder instanceof CodecEncoder) {
                ((CodecEncoder) encoder).setMuted(muted);
            }
        }
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            muxer.pause();
        }
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
            muxer.resume();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        Logger.debug(TAG, "stop " + outputPath);
        muxer.release();
    }

    /**
     * Stops without keeping the file.
     */
    public void abort() {
        Logger.debug(TAG, "abort " + outputPath);
        aborted = true;
        muxer.release();
    }

    final void onStarted() {
        listener.onStart();
    }

    final void onTimeUpdated(long timeUs, boolean audio) {
        // The timer follows the picture.
        if (audio) {
            return;
        }
        if (firstTimeUs < 0) {
            firstTimeUs = timeUs;
        }
        listener.onTick(timeUs - firstTimeUs, paused);
    }

    final void onPaused() {
        listener.onPause();
    }

    final void onResumed() {
        listener.onResume();
    }

    final void onError(Exception e) {
        listener.onError(e);
    }

    final void onSaved(String path, long durationMs) {
        if (!aborted) {
            saved = true;
            // The video list is a media store query.
            FileUtils.scanFile(path);
            listener.onFinished(path, durationMs);
        }
    }

    /**
     * Called last; a file that was aborted or holds nothing is deleted here.
     */
    final void onReleased() {
        if (aborted) {
            FileUtils.delete(new File(outputPath));
            listener.onStop();
        } else if (!saved) {
            FileUtils.delete(new File(outputPath));
            listener.onFinished(null, 0);
        }
    }
}
