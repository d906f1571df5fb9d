/*
 * Forwards already-encoded frames unchanged to the listener. prepare registers the given format as
 * a track, and writeFrame stamps each frame with that track index and hands it on. start and stop
 * only relay lifecycle events, while pause, resume, release and rotation do nothing.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

public class PassThroughEncoder extends MediaEncoder {
    private static final String TAG = PassThroughEncoder.class.getSimpleName();

    private MediaFormat format;
    private boolean audio;

    public PassThroughEncoder(final MediaFormat format) {
        this.format = format;
        // Audio is decided by the MIME prefix alone, so any format not starting with "audio/" is
        // treated as video.
        audio = format.getString(MediaFormat.KEY_MIME).startsWith("audio/");
    }

    @Override
    public boolean prepare() {
        if (listener != null) {
            // Without a listener, trackIndex keeps its prior value.
            trackIndex = listener.addTrack(this, audio, format);
        }
        return true;
    }

    @Override
    public void start() {
        if (listener != null) {
            listener.onStarted(this, isAudio());
        }
    }

    @Override
    public void stop() {
        if (listener != null) {
            listener.onStopped(this, isAudio());
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {

    }

    @Override
    public void writeFrame(FrameBuffer frame) {
        // Overwrites the frame's own track index so the receiver routes it to this encoder's
        // track.
        frame.trackIndex = trackIndex;
        if (listener != null) {
            listener.onData(this, isAudio(), frame);
        }
    }

    @Override
    public boolean isAudio() {
        return audio;
    }

    @Override
    public void updateRotation(int rotation) {

    }
}
