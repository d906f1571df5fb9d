package com.melteza.duvideorecorder2018.media.encoder;

import android.media.AudioRecord;
import android.media.MediaCodec;

import com.melteza.duvideorecorder2018.util.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Records PCM from the encoder's AudioRecord and feeds it to the AAC codec until the encoder
 * stops. Sound read while paused is dropped; while muted, silence is encoded in its place.
 */
class AudioRecordTask implements Runnable {
    /**
     * Bytes per read: 1024 bytes of 16-bit PCM per input buffer.
     */
    private static final int BUFFER_SIZE = 1024;

    final AudioEncoder encoder;

    AudioRecordTask(AudioEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        AudioRecord audioRecord = encoder.audioRecord;
        if (audioRecord == null) {
            return;
        }

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            encoder.notifyError(e);
            return;
        }

        byte[] pcm = new byte[BUFFER_SIZE];
        try {
            while (encoder.isCapturing && !encoder.requestStop && !encoder.isEOS) {
                int read = audioRecord.read(pcm, 0, BUFFER_SIZE);
                if (read <= 0 || encoder.paused) {
                    continue;
                }
                if (encoder.muted) {
                    Arrays.fill(pcm, 0, read, (byte) 0);
                }

                MediaCodec codec = encoder.mediaCodec;
                if (codec == null) {
                    break;
                }
                // The sound read is kept: this waits for a free input buffer until the encoder stops.
                int inputBufferId = encoder.dequeueInputBuffer(codec);
                if (inputBufferId < 0) {
                    break;
                }
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                inputBuffer.clear();
                inputBuffer.put(pcm, 0, Math.min(read, inputBuffer.remaining()));
                encoder.writeBuffer(inputBufferId, inputBuffer, encoder.audioTimeUs());
                encoder.frameAvailableSoon();
            }
        } catch (RuntimeException e) {
            // The codec goes away under a read that races the stop; only a live encoder reports it.
            if (encoder.isCapturing && !encoder.requestStop) {
                encoder.notifyError(e);
            } else {
                Logger.debug("AudioRecordTask", "stopped: " + e);
            }
        } finally {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
                // already released by the encoder
            }
        }
    }
}
