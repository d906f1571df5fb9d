package com.melteza.duvideorecorder2018.media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;
import com.melteza.duvideorecorder2018.util.Logger;

import java.nio.ByteBuffer;

/**
 * Base of the MediaCodec encoders. Input arrives through writeFrame or writeBuffer, or through the
 * drawing on a surface encoder's input surface. A drain thread, started by start(), hands the
 * output format to listener.addTrack and every encoded frame to listener.onData. stop() ends the
 * input with end of stream, drains what is left and releases the codec on that thread, then
 * reports onStopped.
 */
public abstract class CodecEncoder extends MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    private static final long TIMEOUT_USEC = 10000;
    /**
     * Empty polls after which a drain gives up: a few while frames come in, many more while the
     * end of stream is on its way.
     */
    private static final int MAX_EMPTY_POLLS = 5;
    private static final int MAX_EOS_POLLS = 300;

    protected final Object sync = new Object();
    protected MediaCodec mediaCodec;
    protected MediaFormat mediaFormat;
    /**
     * Info of the output buffer being handled; only the drain thread uses it.
     */
    protected final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Keeps frames and the end of stream from being queued at once.
     */
    private final Object inputLock = new Object();

    protected volatile boolean isCapturing;
    protected volatile boolean isEOS;
    protected volatile boolean muxerStarted;
    protected volatile boolean paused;
    protected volatile boolean muted;
    /**
     * Set by stop(); the drain thread then ends the stream, and a render loop stops drawing.
     */
    protected volatile boolean requestStop;
    /**
     * Set by requestStop(): no more input is taken.
     */
    protected volatile boolean stopRequested;

    private int requestDrain;
    private boolean running;
    private volatile boolean outputEnded;
    private long pauseStartNs;
    private long pausedNs;
    private long lastPresentationTimeUs;
    private long encodedFrames;

    @Override
    public void start() {
        synchronized (sync) {
            if (running) {
                // A second start only lets a paused encoder go on.
                resume();
                return;
            }
            isCapturing = true;
            requestStop = false;
            stopRequested = false;
            paused = false;
            new Thread(this, getClass().getSimpleName()).start();
            while (!running) {
                try {
                    sync.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        if (listener != null) {
            listener.onStarted(this, isAudio());
        }
    }

    /**
     * Asks the input side to take no more frames. Returns true when the request was taken.
     */
    public boolean requestStop() {
        synchronized (sync) {
            if (stopRequested) {
                return false;
            }
            stopRequested = true;
            sync.notifyAll();
            return true;
        }
    }

    @Override
    public void stop() {
        requestStop();
        boolean draining;
        synchronized (sync) {
            if (requestStop) {
                return;
            }
            requestStop = true;
            draining = running;
            sync.notifyAll();
        }

        if (!draining) {
            // Never started, so there is nothing to drain.
            release();
            if (listener != null) {
                listener.onStopped(this, isAudio());
            }
        }
    }

    @Override
    public void pause() {
        synchronized (sync) {
            if (!paused) {
                paused = true;
                pauseStartNs = System.nanoTime();
                sync.notifyAll();
            }
        }
    }

    @Override
    public void resume() {
        synchronized (sync) {
            if (paused) {
                pausedNs += System.nanoTime() - pauseStartNs;
                paused = false;
                sync.notifyAll();
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * True once the end of stream came out of the codec; reset() and restart() make it take
     * frames again.
     */
    public boolean needsRestart() {
        return outputEnded;
    }

    public void reset() {
        synchronized (sync) {
            if (mediaCodec != null) {
                mediaCodec.flush();
            }
            isEOS = false;
            outputEnded = false;
        }
    }

    public void restart() {
        start();
    }

    @Override
    public void release() {
        isCapturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
            } catch (Exception e) {
                log("failed to stop codec: " + e);
            }
            try {
                mediaCodec.release();
            } catch (Exception e) {
                log("failed to release codec: " + e);
            }
            mediaCodec = null;
        }
    }

    @Override
    public void updateRotation(int rotation) {
    }

    /**
     * Encoders are audio unless a video base says otherwise.
     */
    @Override
    public boolean isAudio() {
        return true;
    }

    /**
     * Encodes one raw frame; a frame without buffer or info ends the input. Frames are dropped
     * while paused or stopping, and the frame goes back to its owner in every case. A frame waits
     * for a free input buffer, so the caller must hold no lock that listener.onData takes.
     */
    @Override
    public void writeFrame(FrameBuffer frame) {
        if (frame.buffer == null || frame.info == null) {
            signalEndOfStream();
        } else if (isCapturing && !stopRequested && !paused && !isEOS && shouldEncodeFrame(frame)) {
            MediaCodec codec = mediaCodec;
            try {
                int inputBufferId = dequeueInputBuffer(codec);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                    inputBuffer.clear();
                    int size = Math.min(frame.buffer.remaining(), inputBuffer.remaining());
                    ByteBuffer data = frame.buffer.duplicate();
                    data.limit(data.position() + size);
                    inputBuffer.put(data);
                    codec.queueInputBuffer(inputBufferId, 0, size, frame.timeUs, 0);
                }
            } catch (Exception e) {
                notifyError(e);
            }
        }
        frame.release();
        frameAvailableSoon();
    }

    protected boolean shouldEncodeFrame(FrameBuffer frame) {
        return true;
    }

    /**
     * Waits for a free input buffer while the drain thread runs, which gives input buffers back as
     * it hands output on and is kept draining meanwhile. Negative once the encoder stops.
     */
    int dequeueInputBuffer(MediaCodec codec) {
        int inputBufferId = codec.dequeueInputBuffer(TIMEOUT_USEC);
        while (inputBufferId < 0 && frameAvailableSoon()) {
            inputBufferId = codec.dequeueInputBuffer(TIMEOUT_USEC);
        }
        return inputBufferId;
    }

    /**
     * Queues an input buffer the caller has filled up to its position, stamped with timeUs. An
     * empty buffer ends the stream.
     */
    protected void writeBuffer(int inputBufferId, ByteBuffer inputBuffer, long timeUs) {
        synchronized (inputLock) {
            if (isEOS || mediaCodec == null) {
                return;
            }
            int size = inputBuffer.position();
            mediaCodec.queueInputBuffer(inputBufferId, 0, size, timeUs,
                    size > 0 ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            if (size <= 0) {
                isEOS = true;
            }
        }
    }

    /**
     * Ends the input of a byte-buffer encoder with an empty end-of-stream buffer.
     */
    protected void signalEndOfStream() {
        synchronized (inputLock) {
            if (isEOS || mediaCodec == null) {
                return;
            }
            try {
                // At stop the drain thread itself comes here, and tries once after draining.
                int inputBufferId = dequeueInputBuffer(mediaCodec);
                if (inputBufferId >= 0) {
                    // Set first: once queued, the end of stream may come out and a cut reset the
                    // encoder for its next range.
                    isEOS = true;
                    mediaCodec.queueInputBuffer(inputBufferId, 0, 0, getPresentationTimeUs(),
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            } catch (IllegalStateException e) {
                isEOS = false;
                log("end of stream failed: " + e);
            }
        }
        frameAvailableSoon();
    }

    /**
     * Wakes the drain thread. Returns false when the encoder takes no more frames.
     */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!isCapturing || requestStop) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            // A frame written before start() (the cut's probe) has already asked for a drain.
            running = true;
            sync.notifyAll();
        }

        while (true) {
            boolean localStop;
            synchronized (sync) {
                localStop = requestStop;
                if (!localStop && requestDrain == 0) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                if (requestDrain > 0) {
                    requestDrain--;
                }
            }

            drain();
            if (localStop) {
                signalEndOfStream();
                drain();
                break;
            }
        }

        logStatistics();
        release();
        synchronized (sync) {
            running = false;
        }
        if (listener != null) {
            listener.onStopped(this, isAudio());
        }
    }

    /**
     * Takes encoded output until the codec has none for a while, or until the end of stream.
     */
    protected void drain() {
        int emptyPolls = 0;
        while (mediaCodec != null && !outputEnded) {
            try {
                int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (++emptyPolls > (isEOS ? MAX_EOS_POLLS : MAX_EMPTY_POLLS)) {
                        if (isEOS) {
                            log("no end of stream from the codec");
                        }
                        return;
                    }
                } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = mediaCodec.getOutputFormat();
                    trackIndex = listener != null ? listener.addTrack(this, isAudio(), format) : 0;
                    muxerStarted = true;
                } else if (index >= 0) {
                    emptyPolls = 0;
                    boolean eos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Codec config travels in the output format, not as a frame.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        bufferInfo.size = 0;
                    }
                    if (bufferInfo.size > 0) {
                        encodedFrames++;
                        processOutputBuffer(index, mediaCodec.getOutputBuffer(index));
                    } else {
                        mediaCodec.releaseOutputBuffer(index, false);
                    }
                    if (eos) {
                        outputEnded = true;
                        if (listener != null) {
                            listener.onEndOfStream(this, isAudio());
                        }
                    }
                }
            } catch (RuntimeException e) {
                notifyError(e);
                return;
            }
        }
    }

    /**
     * Hands one encoded frame to the listener, then gives the buffer back to the codec.
     */
    protected void processOutputBuffer(int index, ByteBuffer encodedData) {
        if (listener != null) {
            encodedData.position(bufferInfo.offset);
            encodedData.limit(bufferInfo.offset + bufferInfo.size);
            FrameBuffer frame = new FrameBuffer(null, index, encodedData, bufferInfo.presentationTimeUs);
            frame.info = bufferInfo;
            frame.trackIndex = trackIndex;
            listener.onData(this, isAudio(), frame);
        }
        mediaCodec.releaseOutputBuffer(index, false);
    }

    /**
     * Microseconds of recording so far: a monotonic clock that stands still while paused and
     * never goes back.
     */
    protected long getPresentationTimeUs() {
        synchronized (sync) {
            long nowNs = paused ? pauseStartNs : System.nanoTime();
            long result = (nowNs - pausedNs) / 1000L;
            if (result < lastPresentationTimeUs) {
                result = lastPresentationTimeUs;
            }
            lastPresentationTimeUs = result;
            return result;
        }
    }

    /**
     * Time stamp for recorded sound, on the same clock as the video frames.
     */
    protected long audioTimeUs() {
        return getPresentationTimeUs();
    }

    protected void logStatistics() {
        Logger.info(TAG, (isAudio() ? "audio" : "video") + " frames encoded: " + encodedFrames);
    }

    protected void log(String message) {
        Logger.debug(TAG, message);
    }

    protected void notifyError(Exception e) {
        Logger.error(TAG, "encoder error", e);
        if (listener != null) {
            listener.onError(this, isAudio(), e);
        }
    }
}
