/*
 * Sets up an AAC encoder on top of CodecEncoder. prepare optionally opens an AudioRecord first,
 * because the recorder may change the sample rate and channel count, then builds the format from
 * those values, picks an encoder and starts the codec; every failure goes through notifyError and
 * yields false. start launches a separate recording thread only when useAudioRecord is set, and
 * release also frees the recorder.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.util.CodecSelector;


public class AudioEncoder extends CodecEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";

    /**
     * Defaults apply when the constructor gets zero or a negative value; prepareAudioRecord may
     * overwrite both with what the recorder actually uses.
     */
    private int sampleRate = 44100;
    private int channelCount = 1; // 默认为单声道录制
    private boolean useAudioRecord = true;

    AudioRecord audioRecord = null;

    /**
     * new AudioEncoder(0, 2, true) keeps 44100 Hz and asks for stereo.
     */
    public AudioEncoder(int sampleRate, int channelCount, boolean useAudioRecord) {
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }

        if (channelCount > 0) {
            this.channelCount = channelCount;
        }
        this.useAudioRecord = useAudioRecord;
    }

    public AudioEncoder(int sampleRate, boolean useAudioRecord) {
        this(sampleRate, 1, useAudioRecord);
    }

    // return true：encoding is prepare finished, otherwise false
    @Override
    public boolean prepare() {
        boolean result = false;
        Logger.info("MediaAudioEncoder", "prepare:");
        // Clears the inherited track index and the stop and pause flags before setup.
        trackIndex = -1;
        stopRequested = false;
        paused = false;

        try {
            // The recorder is opened before the format is built because its actual rate and
            // channel count go into createAudioFormat below.
            if (useAudioRecord && !prepareAudioRecord()) {
                Logger.error("MediaAudioEncoder", "Prepare AudioRecorder failed");
                notifyError(new RuntimeException("Prepare AudioRecorder failed"));
                return result;
            }

            // get the audio codec supported the mime type
            final MediaCodecInfo codecInfo = selectAudioCodec(MIME_TYPE);
            if (codecInfo != null) {
                Logger.info("MediaAudioEncoder", "selected codec: " + codecInfo.getName());

                // 参数对应-> mime type、采样率、声道数
                mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                // The channel mask follows the final count: 1 gives mono, any other count stereo.
                mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
                // Fixed at 64000 bit/s whatever the rate or channel count.
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);

                Logger.info("MediaAudioEncoder", "format: " + mediaFormat);

                mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                // CONFIGURE_FLAG_ENCODE makes this codec an encoder; no surface is used for audio.
                mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
                Logger.info("MediaAudioEncoder", "prepare finishing");
            } else {
                Logger.error("MediaAudioEncoder", "Unable to find an appropriate codec for " + MIME_TYPE);
                notifyError(new RuntimeException("Unable to find an appropriate codec for " + MIME_TYPE));
                return result;
            }
            result = true;
        }catch(Exception e){
            e.printStackTrace();
            Logger.info("MediaAudioEncoder", "prepare error!");
            notifyError(e);
        }

        return result;
    }

    private boolean prepareAudioRecord() {
        // A recorder left from an earlier prepare is released before a new one is created.
        if (audioRecord != null) {
            audioRecord.release();
        }

        int recordBufferSize = 1024;
        audioRecord = CodecSelector.createAudioRecord(sampleRate, channelCount, recordBufferSize);

        // correct value when not use default sampling rate
        if (audioRecord != null) {
            sampleRate = audioRecord.getSampleRate();
            channelCount = audioRecord.getChannelCount();
        }
        return audioRecord != null;
    }

    @Override
    public void start() {
        super.start();
        // The recording thread runs only in AudioRecord mode and is given this encoder.
        if (useAudioRecord) {
            new Thread(new AudioRecordTask(this), "audio record thread").start();
        }
    }

    @Override
    public void release() {
        super.release();
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    @Override
    public boolean requestStop() {
        return true;
    }

    /**
     * select the first codec that match a specific MIME type
     *
     @return null if no codec matched
     */
    private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
        Logger.info("MediaAudioEncoder", "selectAudioCodec:");

        MediaCodecInfo result = null;
        // get the list of available codecs
        final int numCodecs = MediaCodecList.getCodecCount();
        // The labelled break leaves both loops at the first encoder with a supported type matching
        // mimeType, ignoring case, so MediaCodecList's order decides which codec wins.
        LOOP: for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) { // skip decoders
                continue;
            }
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                Logger.info("MediaAudioEncoder", "supportedType:" + codecInfo.getName() + ",MIME=" + types[j]);
                if (types[j].equalsIgnoreCase(mimeType)) {
                    if (result == null) {
                        result = codecInfo;
                        break LOOP;
                    }
                }
            }
        }
        return result;
    }
}
