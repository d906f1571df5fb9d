package com.melteza.duvideorecorder2018.media.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaRecorder;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Picks what the device can record and encode with: the AAC encoder and microphone for sound, and
 * the YUV layout a video codec takes in byte buffers.
 */
public class CodecSelector {
    private static final String TAG = "CodecSelector";
    private static final String AUDIO_MIME = "audio/mp4a-latm";

    /**
     * YUV 4:2:0 layouts that frames can be copied in, in order of preference.
     */
    private static final int[] RECOGNIZED_FORMATS = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
    };

    /**
     * True when sound can be recorded: an AAC encoder is listed and the microphone starts.
     */
    public static boolean checkAudio() {
        if (findCodec(AUDIO_MIME, true) == null) {
            Logger.warn(TAG, "no AAC encoder");
            return false;
        }

        AudioRecord audioRecord = createAudioRecord(44100, 1, 1024);
        if (audioRecord == null) {
            return false;
        }

        boolean started = false;
        try {
            audioRecord.startRecording();
            started = audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            audioRecord.stop();
        } catch (Exception e) {
            Logger.warn(TAG, "microphone cannot start", e);
        }
        audioRecord.release();
        return started;
    }

    /**
     * A 16-bit PCM recorder on the microphone, with a buffer of at least bufferSize bytes, or null
     * when the device refuses the parameters.
     */
    public static AudioRecord createAudioRecord(int sampleRate, int channels, int bufferSize) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0) {
            Logger.warn(TAG, "unsupported audio parameters: " + sampleRate + "Hz, " + channels + " channels");
            return null;
        }

        try {
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferSize));
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return audioRecord;
            }
            audioRecord.release();
        } catch (Exception e) {
            Logger.warn(TAG, "AudioRecord failed", e);
        }
        return null;
    }

    /**
     * The first recognized YUV layout of a codec for mime, or -1 when none is found.
     */
    public static int selectColorFormat(String mime) {
        MediaCodecInfo codecInfo = findCodec(mime, true);
        if (codecInfo == null) {
            codecInfo = findCodec(mime, false);
        }
        if (codecInfo == null) {
            return -1;
        }

        int[] colorFormats = codecInfo.getCapabilitiesForType(mime).colorFormats;
        for (int recognized : RECOGNIZED_FORMATS) {
            for (int colorFormat : colorFormats) {
                if (colorFormat == recognized) {
                    return colorFormat;
                }
            }
        }
        return -1;
    }

    private static MediaCodecInfo findCodec(String mime, boolean encoder) {
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder() != encoder) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }
}
