/*
 * Abstract base for encoders. Subclasses implement the lifecycle and frame input, while the
 * listener and track index held here let each one report to an EncoderListener and tag its output.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

public abstract class MediaEncoder {
    protected EncoderListener listener;
    /**
     * PassThroughEncoder fills this from the listener's addTrack result in prepare.
     */
    protected int trackIndex;

    public abstract boolean prepare();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void release();

    public abstract void updateRotation(int rotation);

    public abstract void writeFrame(FrameBuffer frame);

    public abstract boolean isAudio();

    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }
}
