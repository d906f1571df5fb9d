/*
 * Runs one audio range through decoding, filtering and AAC re-encoding. start() sets up the
 * encoder first, then opens an AudioDecoder, seeks it to the filter's range and lets it call back
 * into this object. Each decoded frame is filtered, retimed with outputTimeUs and queued by
 * encode, which also pulls finished output through drain and lends it to the listener as a
 * FrameBuffer owned by this processor. Set the listener before start(), since the callbacks read
 * it without locking. The frame, end-of-stream, buffer-return and release calls lock this object,
 * so release() cannot free the encoder in the middle of an encode, and once released is set, later
 * frames are dropped.
 */
package com.melteza.duvideorecorder2018.media.speed;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.decoder.AudioDecoder;
import com.melteza.duvideorecorder2018.media.decoder.BaseDecoder;
import com.melteza.duvideorecorder2018.media.decoder.DecoderListener;
import com.melteza.duvideorecorder2018.media.util.BufferReturnListener;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;
import com.melteza.duvideorecorder2018.util.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes the sound of one range of a file, runs the PCM through a SpeedFilter and encodes it to
 * AAC again. The encoded buffers go to the SpeedListener on the decoding thread; each comes back
 * through returnBuffer when the listener releases it.
 */
public class SpeedProcessor implements DecoderListener, BufferReturnListener {
    private static final String TAG = "SpeedProcessor";
    private static final String MIME = "audio/mp4a-latm";

    private final String sourcePath;
    private final SpeedFilter filter;
    private SpeedListener listener;
    private AudioDecoder decoder;
    private MediaCodec encoder;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private boolean released;

    public SpeedProcessor(String sourcePath, SpeedFilter filter) {
        this.sourcePath = sourcePath;
        this.filter = filter;
    }

    /**
     * The muxer track format of what start() encodes: AAC LC at that rate and channel count, with
     * its AudioSpecificConfig as csd-0 (object type 2, rate index, channel count).
     */
    public static MediaFormat trackFormat(int sampleRate, int channels) {
        // Position in the standard AAC sampling-frequency table; 44100 gives index 4.
        int rate = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350).indexOf(sampleRate);
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
        // For 44100 Hz mono: first byte 0x10 | 4 >> 1 = 0x12, second byte (4 & 1) << 7 | 1 << 3 =
        // 0x08.
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (0x10 | rate >> 1), (byte) ((rate & 1) << 7 | channels << 3)}));
        return format;
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public void setVolume(float volume) {
        filter.setVolume(volume);
    }

    /**
     * Returns false when the decoder or the encoder cannot be set up; nothing is reported then.
     */
    public synchronized boolean start() {
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME, filter.sampleRate, filter.channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // The encoder is built before the decoder, so a failed encoder never leaves a decoder
            // running.
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Exception e) {
            Logger.warn(TAG, "audio encoder setup failed", e);
            release();
            return false;
        }
        decoder = new AudioDecoder();
        decoder.setSourcePath(sourcePath);
        if (!decoder.open()) {
            release();
            return false;
        }
        // Attached before startDecoding, so the first decoded frames reach onFrameAvailable.
        decoder.setListener(this);
        decoder.seek(filter.startUs, filter.endUs);
        decoder.startDecoding();
        return true;
    }

    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        if (decoder != null) {
            // Detaches before stopping; any callback already under way sees released and drops its
            // frame.
            decoder.setListener(null);
            decoder.requestStop();
            decoder = null;
        }
        if (encoder != null) {
            try {
                // A failing stop is only logged, so release() still runs and the codec is freed.
                encoder.stop();
            } catch (Exception e) {
                Logger.warn(TAG, "stop audio encoder failed", e);
            }
            encoder.release();
            encoder = null;
        }
    }

    @Override
    public void onStart(BaseDecoder decoder, boolean isAudio) {
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    @Override
    public void onFormatChanged(BaseDecoder decoder, boolean isAudio, MediaFormat format) {
    }

    @Override
    public synchronized void onFrameAvailable(BaseDecoder decoder, boolean isAudio, FrameBuffer frame) {
        // Every path releases the frame so the decoder gets its buffer back; empty frames never
        // reach the encoder.
        if (released || frame.info.size <= 0) {
            frame.release();
            return;
        }
        // The filter copies into a new array, so the frame can be released before the slow encode.
        // Timing example: startUs 1000000, speed 2, frame at 3000000 gives 2000000.
        byte[] pcm = filter.process(frame.buffer, frame.info.offset, frame.info.size);
        long timeUs = filter.outputTimeUs(frame.timeUs);
        frame.release();
        encode(pcm, timeUs);
    }

    @Override
    public void onEndOfStream(BaseDecoder decoder, boolean isAudio) {
        synchronized (this) {
            if (released) {
                return;
            }
            // Sends end of stream and drains everything under the lock; the listener hears of the
            // end only after every buffer has been handed on.
            encode(null, 0);
        }
        if (listener != null) {
            listener.onEndOfStream(this);
        }
    }

    @Override
    public void onError(BaseDecoder decoder, boolean isAudio, Exception e) {
        if (listener != null) {
            listener.onError(this, e);
        }
    }

    @Override
    public void onStop(BaseDecoder decoder, boolean isAudio) {
    }

    @Override
    public synchronized void returnBuffer(FrameBuffer frame) {
        if (encoder != null) {
            // The index is the one drain stored in the FrameBuffer; after release() the encoder is
            // null and the return is ignored.
            encoder.releaseOutputBuffer(frame.index, false);
        }
    }

    /**
     * Queues pcm (null = end of stream) in as many input buffers as it takes; at the end of the
     * stream it drains the encoder until its last buffer is out.
     */
    private void encode(byte[] pcm, long timeUs) {
        int offset = 0;
        boolean queued = false;
        boolean ended = false;
        while (!queued) {
            // Waits up to 10 ms; if no input buffer is free, the drain below empties output so the
            // encoder can free input.
            int index = encoder.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = encoder.getInputBuffer(index);
                input.clear();
                // PCM larger than one input buffer is split over several rounds of the loop.
                int size = pcm == null ? 0 : Math.min(input.remaining(), pcm.length - offset);
                input.put(pcm == null ? new byte[0] : pcm, offset, size);
                // Timestamps each piece by the frames before it: stereo at 44100 Hz with offset
                // 8192 gives 8192 / 4 = 2048 frames, then 2048 * 1000000 / 44100 = 46439 us.
                long frameTimeUs = timeUs + offset / (2L * filter.channels) * 1000000L / filter.sampleRate;
                encoder.queueInputBuffer(index, 0, size, frameTimeUs, pcm == null ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                offset += size;
                queued = pcm == null || offset >= pcm.length;
            }
            ended = !drain(0);
        }
        // Only at end of stream: waits in 10 ms steps until the end-of-stream buffer comes out.
        while (pcm == null && !ended) {
            ended = !drain(10000);
        }
    }

    /**
     * Hands on every finished output buffer; returns false once the end of the stream came out.
     */
    private boolean drain(long timeoutUs) {
        while (true) {
            // info is reused by every call, so the FrameBuffer below gets its own copy.
            int index = encoder.dequeueOutputBuffer(info, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return true;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (listener != null) {
                    listener.onFormatChanged(this, encoder.getOutputFormat());
                }
            } else if (index >= 0) {
                boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Config buffers, empty buffers and output with no listener go straight back to
                // the encoder, so it never runs out of output buffers.
                if (info.size <= 0 || (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 || listener == null) {
                    encoder.releaseOutputBuffer(index, false);
                } else {
                    FrameBuffer frame = new FrameBuffer(this, index, encoder.getOutputBuffer(index), info.presentationTimeUs);
                    frame.info = new MediaCodec.BufferInfo();
                    // The flags are cleared in the copy, so the listener never sees the
                    // end-of-stream flag.
                    frame.info.set(info.offset, info.size, info.presentationTimeUs, 0);
                    listener.onBufferAvailable(this, frame);
                }
                // Checked after the buffer is handed on, so the last piece of sound still reaches
                // the listener.
                if (eos) {
                    return false;
                }
            }
        }
    }
}
