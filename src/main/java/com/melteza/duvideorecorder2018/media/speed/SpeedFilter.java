package com.melteza.duvideorecorder2018.media.speed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Works on 16-bit PCM of one range [startUs, endUs): changes the playback speed by picking
 * samples (1 keeps them all, 2 keeps every other frame) and scales every sample by the volume,
 * clipping at the 16-bit limits.
 */
public class SpeedFilter {
    final int sampleRate;
    final int channels;
    final long startUs;
    final long endUs;
    private final float speed;
    private float volume = 1.0F;

    public SpeedFilter(int sampleRate, int channels, long startUs, long endUs, float speed) {
        this.sampleRate = sampleRate;
        this.channels = Math.max(channels, 1);
        this.startUs = startUs;
        this.endUs = endUs;
        this.speed = speed > 0 ? speed : 1.0F;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Source time to output time: the range start stays, what follows is squeezed by the speed.
     */
    long outputTimeUs(long timeUs) {
        return startUs + (long) ((timeUs - startUs) / speed);
    }

    /**
     * Returns the processed PCM of size bytes of buffer from offset, in the codec's byte order.
     */
    public byte[] process(ByteBuffer buffer, int offset, int size) {
        int frameSize = 2 * channels;
        int inFrames = size / frameSize;
        int outFrames = (int) (inFrames / speed);
        ByteBuffer in = buffer.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer out = ByteBuffer.allocate(outFrames * frameSize).order(ByteOrder.nativeOrder());
        for (int i = 0; i < outFrames; i++) {
            int from = offset + (int) (i * speed) * frameSize;
            for (int c = 0; c < channels; c++) {
                int sample = Math.round(in.getShort(from + 2 * c) * volume);
                out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
            }
        }
        return out.array();
    }
}
