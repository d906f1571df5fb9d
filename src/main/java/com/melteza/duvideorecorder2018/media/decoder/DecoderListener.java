package com.melteza.duvideorecorder2018.media.decoder;

import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

/**
 * Each FrameBuffer from onFrameAvailable must be passed back to returnBuffer. onFormatChanged with
 * the track's format and prepare-failure errors arrive on the thread that calls open; the codec's
 * output format then comes through onFormatChanged on the decoding thread.
 */
public interface DecoderListener {
    void onStart(BaseDecoder decoder, boolean isAudio);
    void onFormatChanged(BaseDecoder decoder, boolean isAudio, MediaFormat format);
    void onFrameAvailable(BaseDecoder decoder, boolean isAudio, FrameBuffer buffer);
    void onError(BaseDecoder decoder, boolean isAudio, Exception e);
    void onStop(BaseDecoder decoder, boolean isAudio);
    void onEndOfStream(BaseDecoder decoder, boolean isAudio);
}
