/*
 * Decodes the first video track of the source file, either onto a Surface set beforehand or into
 * byte buffers in a color format chosen by CodecSelector. prepare works like the audio decoder:
 * open the extractor, find the track, configure and start the codec, then select the track and
 * report its format; decoded frames then flow through BaseDecoder's loop.
 */
package com.melteza.duvideorecorder2018.media.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.melteza.duvideorecorder2018.media.util.CodecSelector;

public class VideoDecoder extends BaseDecoder {
    private static final String TAG = VideoDecoder.class.getSimpleName();
    /**
     * Must be set before open, since configureCodec reads it once; null means output goes to byte
     * buffers.
     */
    private Surface outputSurface;

    public VideoDecoder() {
        super();
        audio = false;
    }

    @Override
    public boolean prepare() {
        boolean result = false;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(sourcePath);

            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    logDebug("prepare format:" + format);
                    // Only the first video track is tried; a codec failure on it ends the search
                    // with false.
                    result = configureCodec(format, mime);
                    if (result) {
                        extractor.selectTrack(i);
                        onFormatChanged(format);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void setOutputSurface(Surface surface) {
        this.outputSurface = surface;
    }

    private boolean configureCodec(MediaFormat format, String mime) {
        boolean configured = true;

        // Without a surface the decoder needs an explicit byte-buffer color format; a negative
        // value from selectColorFormat is taken as none available, and prepare fails before any
        // codec is created.
        if (outputSurface == null) {
            int colorFormat = CodecSelector.selectColorFormat(mime);
            logDebug("decoder select colorFormat: " + Integer.toHexString(colorFormat));
            if (colorFormat < 0) {
                return false;
            } else {
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            }
        } else {
            // With a surface, the surface color format lets the codec render frames straight to
            // it.
            int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        }

        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, outputSurface, null, 0);
            codec.start();
        } catch (Exception e) {
            e.printStackTrace();
            configured = false;
        }
        return configured;
    }
}
