/*
 * Picks the first audio track of the source file, starts a decoder for it and hands decoding to
 * the shared loop in BaseDecoder. prepare opens a MediaExtractor on sourcePath, so setSourcePath
 * must come first, and it selects the track only once its codec is configured and started.
 */
package com.melteza.duvideorecorder2018.media.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

public class AudioDecoder extends BaseDecoder {

    public AudioDecoder(){
        super();
        audio = true;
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
                if (mime.startsWith("audio/")) {
                    logDebug("prepare format:" + format);
                    // Only the first audio track is tried; if its codec fails to start, no later
                    // track is considered and prepare returns false.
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

    private boolean configureCodec(MediaFormat format, String mime){
        boolean configured = true;
        try{
            codec = MediaCodec.createDecoderByType(mime);
            // No surface or crypto is given, so decoded samples come out in byte buffers that
            // BaseDecoder passes to the listener.
            codec.configure(format, null, null, 0);
            codec.start();
        }catch(Exception e){
            e.printStackTrace();
            configured = false;
        }

        return configured;
    }
}
