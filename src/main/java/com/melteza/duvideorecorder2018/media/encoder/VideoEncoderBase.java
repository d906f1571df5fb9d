/*
 * Shared setup for video encoders. It rounds the frame size up to multiples of 16 and builds a
 * MediaFormat with bitrate, frame rate and a 3-second key-frame interval. It then creates and
 * configures the MediaCodec for surface input (createSurfaceEncoder, returning an InputSurface) or
 * for buffer input in a chosen color format (configureEncoder). Both reset trackIndex, isEOS and
 * muxerStarted first. Subclasses call one of them from prepare and start the codec themselves.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.util.CodecSelector;
import com.melteza.duvideorecorder2018.media.render.InputSurface;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoEncoderBase extends CodecEncoder {
    protected static int[] colorFormats =
            {
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
            };

    protected final int width;
    protected final int height;
    /**
     * A value of 0 or below makes calcBitrate derive one from the frame rate.
     */
    protected int bitrate = -1;

    public VideoEncoderBase(int width, int height, int bitrate) {
        // Adding 15 and masking the low four bits rounds up to a multiple of 16, so 1080 becomes
        // 1088 and 720 stays 720.
        this.width = (width + 15) & ~15;
        this.height = (height + 15) & ~15;
        log("resize from [" + width + ", " + height + "] to [" + this.width + ", " + this.height + "]");

        this.bitrate = bitrate;
    }

    protected Surface createSurfaceEncoder(final String mime_type, int frame_rate) {
        // Resetting these before creating a new codec keeps a repeated prepare from inheriting the
        // previous track or end-of-stream state.
        trackIndex = -1;
        isEOS = false;
        this.muxerStarted = false;

        mediaFormat = MediaFormat.createVideoFormat(mime_type, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : calcBitrate(frame_rate));
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);

        Logger.debug("MediaVideoEncoderBase", "format: " + mediaFormat);

        Surface surface = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(mime_type);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = InputSurface.create(mediaCodec);
        } catch (Exception ignored) {
            // a null surface tells the caller that setup failed
        }

        return surface;
    }

    protected boolean configureEncoder(final String mime_type, int frame_rate) {
        this.trackIndex = -1;
        this.isEOS = false;
        this.muxerStarted = false;

        // select output color format
        int colorFormat = CodecSelector.selectColorFormat(mime_type);
        log("encoder select colorFormat: " + Integer.toHexString(colorFormat));
        // A negative result means no usable color format, so setup stops before any codec is
        // created.
        if (colorFormat < 0) {
            return false;
        }

        this.mediaFormat = MediaFormat.createVideoFormat(mime_type, this.width, this.height);
        this.mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        this.mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : calcBitrate(frame_rate));
        this.mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frame_rate);
        this.mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);

        Logger.debug("MediaVideoEncoderBase", "format: " + mediaFormat);

        try {
            mediaCodec = MediaCodec.createEncoderByType(mime_type);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            // Returns false without notifying anyone; VideoEncoder.prepare reports the failure.
            return false;
        }
        return true;
    }

    /**
     * calculate bitrate from frame rate and frame size
     */
    protected int calcBitrate(final int frame_rate) {
        // At 25 fps and 1088x1920, this gives 0.25*25*1088*1920 = 13,056,000 bps, logged as about
        // 12.45 Mbps on a 1024-based scale.
        final int bitrate = (int)(0.25F * frame_rate * width * height);
        Logger.debug("MediaVideoEncoderBase", String.format("bitrate=%5.2f[Mbps]", bitrate / 1024.0f / 1024.0f));
        return bitrate;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    @Override
    public boolean prepare() {
        // Does no setup and reports success; ScreenEncoder and VideoEncoder override it.
        return true;
    }
}
