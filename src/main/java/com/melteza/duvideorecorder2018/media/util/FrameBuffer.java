package com.melteza.duvideorecorder2018.media.util;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One frame of media data passed between decoders, encoders and the muxer. A null buffer or info
 * marks the end of the input. A frame lent by an owner goes back to it through release().
 */
public class FrameBuffer {
    public ByteBuffer buffer;
    public long timeUs;
    public int index;
    public int trackIndex;
    public MediaCodec.BufferInfo info;

    private final BufferReturnListener owner;

    public FrameBuffer(BufferReturnListener owner, int index, ByteBuffer buffer, long timeUs) {
        this.owner = owner;
        this.index = index;
        this.buffer = buffer;
        this.timeUs = timeUs;
    }

    public FrameBuffer(ByteBuffer buffer, long timeUs) {
        this(null, -1, buffer, timeUs);
    }

    /**
     * Hands the frame back to its owner; a frame without one needs nothing.
     */
    public void release() {
        if (owner != null) {
            owner.returnBuffer(this);
        }
    }
}
