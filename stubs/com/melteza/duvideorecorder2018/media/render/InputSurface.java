/*
 * Stand-in for the encoder's input surface (MediaCodec.createInputSurface) on a host that has
 * none, such as Robolectric: a plain Surface tied to its codec, whose frames go into the codec's
 * byte buffers and whose release ends the codec's stream (the host's signalEndOfInputStream
 * does nothing).
 */
package com.melteza.duvideorecorder2018.media.render;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.WeakHashMap;

public final class InputSurface {
    private static final long TIMEOUT_USEC = 10000;
    private static final Map<Surface, MediaCodec> CODECS = new WeakHashMap<Surface, MediaCodec>();

    private InputSurface() {
    }

    /**
     * The codec's own input surface, or a stand-in tied to the codec where the host gives none.
     */
    public static Surface create(MediaCodec codec) {
        Surface surface = codec.createInputSurface();
        if (surface == null) {
            surface = new Surface(new SurfaceTexture(0));
            synchronized (CODECS) {
                CODECS.put(surface, codec);
            }
        }
        return surface;
    }

    /**
     * Queues one drawn frame into the codec behind a stand-in surface; a real surface needs nothing.
     */
    static void queueFrame(Surface surface, byte[] frame) {
        MediaCodec codec = codecOf(surface);
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int size = Math.min(frame.length, input.remaining());
                input.put(frame, 0, size);
                codec.queueInputBuffer(index, 0, size, System.nanoTime() / 1000L, 0);
            }
        } catch (IllegalStateException e) {
            // the codec stopped while the renderer was still drawing
        }
    }

    /**
     * Ends the codec's stream when the renderer lets go of a stand-in surface.
     */
    static void endOfStream(Surface surface) {
        MediaCodec codec;
        synchronized (CODECS) {
            codec = CODECS.remove(surface);
        }
        if (codec == null) {
            return;
        }
        try {
            int index = codec.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                codec.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        } catch (IllegalStateException e) {
            // the codec is already gone
        }
    }

    private static MediaCodec codecOf(Surface surface) {
        synchronized (CODECS) {
            return CODECS.get(surface);
        }
    }
}
