package com.melteza.duvideorecorder2018.media;

import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.decoder.BaseDecoder;
import com.melteza.duvideorecorder2018.media.decoder.DecoderListener;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

/**
 * Ends each grab of a ThumbnailGrabber: the first frame at or after the asked time is rendered to
 * the draw wrapper's surface and the decoder pauses until the next grab (state 1); reaching the end
 * without a frame gives state 0, a decoder error state 3 (rebuild the decoder).
 */
class GrabberDecoderListener implements DecoderListener {
    final ThumbnailGrabber grabber;

    GrabberDecoderListener(ThumbnailGrabber grabber) {
        this.grabber = grabber;
    }

    @Override
    public void onFrameAvailable(BaseDecoder decoder, boolean isAudio, FrameBuffer frame) {
        // The end of the stream also comes here, as an empty frame.
        boolean hasFrame = frame.info.size > 0;
        if (hasFrame) {
            decoder.pause();
        }
        // Releasing with data renders the frame to the surface.
        frame.release();
        grabber.setDecodeState(hasFrame ? 1 : 0);
    }

    @Override
    public void onError(BaseDecoder decoder, boolean isAudio, Exception e) {
        grabber.setDecodeState(3);
    }

    @Override
    public void onStart(BaseDecoder decoder, boolean isAudio) {
    }

    @Override
    public void onFormatChanged(BaseDecoder decoder, boolean isAudio, MediaFormat format) {
    }

    @Override
    public void onStop(BaseDecoder decoder, boolean isAudio) {
    }

    @Override
    public void onEndOfStream(BaseDecoder decoder, boolean isAudio) {
    }
}
