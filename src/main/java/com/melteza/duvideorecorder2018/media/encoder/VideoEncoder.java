/*
 * Encodes raw video frames with a video/avc MediaCodec in a color format chosen by CodecSelector.
 * When the target rate differs from the source rate, it drops frames to reach the target. prepare
 * configures and starts the codec and sets isCapturing. stop clears isCapturing and wakes waiters
 * on sync, and shouldEncodeFrame is the rate filter.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

public class VideoEncoder extends VideoEncoderBase {
    private int frameRate = 25;

    /**
     * Minimum spacing between kept frames in microseconds, or -1 to keep every frame.
     */
    protected int minFrameIntervalUs = -1;
    private long lastPresentationTimeUs = -1;

    public VideoEncoder(int width, int height, int bitrate, int frameRate, int sourceFrameRate) {
        super(width, height, bitrate);

        if (frameRate > 0)
            this.frameRate = frameRate;

        if (frameRate > 0 && frameRate != sourceFrameRate) {
            // A frameRate of 15 gives 66666 µs.
            minFrameIntervalUs = 1000000/frameRate;
        }

        log("frameRate:" + frameRate + " sourceFrameRate:" + sourceFrameRate);
    }

    @Override
    public boolean prepare() {
        Logger.debug("MediaVideoEncoder", "prepare: ");
        try {
            if (!configureEncoder("video/avc", frameRate)){
                notifyError(new RuntimeException("prepare video encoder failed"));
                Logger.debug("MediaVideoEncoder", "prepare error");

                return false;
            }

            mediaCodec.start();
            isCapturing = true;

            Logger.debug("MediaVideoEncoder", "prepare finishing");
        } catch (final Exception e) {
        	e.printStackTrace();
            notifyError(e);
            Logger.debug("MediaVideoEncoder", "prepare error");
            return false;
        }

        return true;
    }

    @Override
    public void stop() {
        Logger.debug("MediaVideoEncoder", "stopRecording:");
        super.stop();

        synchronized(sync) {
            isCapturing = false;
            sync.notifyAll();
        }
    }

    @Override
    protected boolean shouldEncodeFrame(final FrameBuffer frame) {
        // drop frames that arrive sooner than the target frame interval
        boolean discard = false;

        if (minFrameIntervalUs >= 0) {
            // Frames with an empty buffer always pass and leave the reference time unchanged.
            if (frame.buffer.remaining() > 0) {
                // Spacing is measured from the last kept frame, not the last seen one. With 66666
                // µs spacing and the last kept frame at 0, a frame at 40000 is dropped, and one at
                // 70000 is kept and becomes the new reference.
                if (lastPresentationTimeUs != -1 && frame.timeUs - lastPresentationTimeUs < minFrameIntervalUs) {
                    discard = true;
                }
                else {
                    lastPresentationTimeUs = frame.timeUs;
                }
            }
        }

        return !discard;
    }
}
