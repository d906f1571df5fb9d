package com.melteza.duvideorecorder2018.media.speed;

import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

/**
 * Receives the encoded audio of a SpeedProcessor. Every buffer must be released once written.
 * Callbacks run on the processor's decoding thread.
 */
public interface SpeedListener {

    void onStarted(SpeedProcessor processor);

    void onFormatChanged(SpeedProcessor processor, MediaFormat format);

    void onBufferAvailable(SpeedProcessor processor, FrameBuffer buffer);

    void onEndOfStream(SpeedProcessor processor);

    void onError(SpeedProcessor processor, Exception e);
}
