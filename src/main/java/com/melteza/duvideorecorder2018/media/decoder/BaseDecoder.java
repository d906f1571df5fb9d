/*
 * Runs a MediaCodec decoding loop on its own thread for one track chosen by a subclass's prepare,
 * passing decoded buffers to a DecoderListener and taking them back through returnBuffer. The call
 * order is setSourcePath, an optional seek, open, then startDecoding, which starts run; pause,
 * resume, flush and requestStop may come from other threads. The lock object guards codec calls,
 * the pause and end flags, the FrameBuffer pool and the count of buffers the listener still holds.
 * Codec release is put off until every handed-out buffer is back.
 */
package com.melteza.duvideorecorder2018.media.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.util.BufferReturnListener;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseDecoder implements BufferReturnListener, Runnable {
    private final static String TAG = BaseDecoder.class.getSimpleName();

    /**
     * Guards codec dequeue calls, the state flags, freeBuffers and pendingBuffers, and is the
     * monitor that run waits on while paused.
     */
    protected final Object lock = new Object();

    protected MediaCodec codec;
    protected MediaExtractor extractor;
    protected String sourcePath;
    protected boolean audio = false;
    protected long startTimeUs = 0; // 开始时间戳
    /**
     * -1 or 0 means no end limit, because feedInput checks endTimeUs only when it is positive.
     */
    protected long endTimeUs = -1; // 结束时间戳
    protected boolean syncSeek = false;
    /**
     * Pool of FrameBuffer objects returned by the listener and reused by onOutputBuffer; read and
     * changed under lock.
     */
    protected List freeBuffers = new ArrayList();

    /**
     * Set by release; once set, the returnBuffer call that brings back the last buffer finishes
     * the release.
     */
    protected volatile boolean stopPending;
    private boolean running;
    protected volatile boolean paused;
    private boolean inputEnded;
    private boolean outputEnded;
    protected volatile boolean stopRequested;
    private DecoderListener listener;

    /**
     * Frames handed to the listener and not yet returned; release waits for this to reach zero.
     */
    private int pendingBuffers = 0;
    /**
     * Set after an IllegalStateException so feedInput and drainOutput stop calling the codec.
     */
    private boolean failed = false;
    /**
     * Reused by every dequeue, which is why onOutputBuffer copies it into each FrameBuffer.
     */
    private MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();

    public void seek(long startTimeUs, long endTimeUs) {
        seekWithSync(startTimeUs, endTimeUs, true);
    }

    public void seekWithSync(long startTimeUs, long endTimeUs, boolean syncSeek) {
        this.syncSeek = syncSeek;
        // Negative starts are clamped, so seek(-5, x) starts at 0.
        this.startTimeUs = Math.max(startTimeUs, 0);
        this.endTimeUs = endTimeUs;

        if (extractor != null) {
            // A sync seek keeps the requested start, so decoding begins at the previous key frame
            // and onOutputBuffer drops earlier frames; with a start of 2500000 and a key frame at
            // 2000000, decoding runs from 2000000 but delivery begins at 2500000.
            if (syncSeek) {
                extractor.seekTo(this.startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                extractor.seekTo(this.startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // A non-sync seek moves the start to the chosen key frame's time, so nothing is
                // dropped; getSampleTime returns -1 when no sample remains, which makes open skip
                // its seek.
                this.startTimeUs = extractor.getSampleTime();
            }
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Sets up the extractor and codec and seeks to the start; decoding begins with startDecoding.
     */
    public boolean open() {
        boolean result = false;
        if (prepare()) {
            // Re-applies the start because a seek made before open could only store it, with no
            // extractor yet to move.
            if (startTimeUs >= 0) {
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            result = true;
        } else if (listener != null) {
            listener.onError(this, audio, new RuntimeException("prepare MediaDecoder failed"));
            result = false;
        }

        return result;
    }

    public void startDecoding() {
        // Flags are reset under lock so a pause or stop from another thread cannot interleave with
        // the reset.
        synchronized (lock) {
            inputEnded = false;
            outputEnded = false;
            running = true;
            stopRequested = false;
            paused = false;
            stopPending = false;
        }

        // Each call starts a new thread running run, named after the subclass.
        Thread decodeThread = new Thread(this, getClass().getSimpleName());
        decodeThread.start();
    }


    abstract boolean prepare();

    public void requestStop() {
        synchronized (lock) {
            logDebug("stop " + stopRequested);
            // If the loop never started, no thread will reach run's final release, so it happens
            // here.
            if (!running) {
                release();
            }

            if (!stopRequested) {
                stopRequested = true;
                // Wakes a run loop waiting while paused so it sees the stop and exits.
                lock.notifyAll();
            }
        }
    }

    public void pause() {
        synchronized (lock) {
            // Ignored before startDecoding, after a stop request, or when already paused.
            if (running && !stopRequested && !paused) {
                paused = true;
                lock.notifyAll();
            }
        }
    }

    public boolean isPaused() {
        synchronized (lock) {
            return running && paused;
        }
    }

    public void resume() {
        synchronized (lock) {
            if (running && !stopRequested) {
                // notifyAll wakes the run loop out of its paused wait.
                if (paused) paused = false;
                lock.notifyAll();
            }
        }
    }

    public void flush() {
        synchronized (lock) {
            logDebug("flush media decoder");

            // Drops queued codec buffers, reseeks to startTimeUs through seek, which also sets
            // syncSeek to true, and clears both end flags so feeding and draining restart; a
            // decoder paused at end of stream stays paused until resume.
            if (running && !stopRequested) {
                if (codec != null) {
                    try {
                        codec.flush();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                seek(startTimeUs, endTimeUs);
                inputEnded = false;
                outputEnded = false;
            }
        }
    }

    public void release() {
        synchronized (lock) {
            if (!stopRequested) {
                stopRequested = true;
                lock.notifyAll();
            }

            stopPending = true;

            // Buffers still held by the listener would be invalid after codec release, so the rest
            // is left to the returnBuffer call that brings the count to zero.
            if (pendingBuffers > 0) {
                logDebug("wait for all buffers back. count: " + pendingBuffers);
                return;
            }

            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    logError("failed stop MediaCodec", e);
                } finally {
                    logDebug("release MediaCodec");
                    codec.release();
                    codec = null;
                }
            }
        }

        // The extractor is released outside the lock, after the codec.
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        freeBuffers.clear();
    }

    @Override
    public void run() {
        // onStart, onStop and the frame callbacks all run on this decoding thread.
        if (listener != null) {
            listener.onStart(this, audio);
        }

        while (!stopRequested) {
            synchronized (lock) {
                // Blocks while paused until resume or a stop request calls notifyAll; an interrupt
                // only ends the wait.
                while (!stopRequested && paused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            // Each turn feeds at most one input buffer and drains at most one output buffer, each
            // waiting up to 10 ms.
            feedInput();

            drainOutput();
        }

        if (listener != null) {
            listener.onStop(this, audio);
        }

        // Releases after onStop; if frames are still out, this only marks the stop as pending.
        release();
    }

    private void feedInput() {
        if (codec == null) {
            return;
        }

        if (inputEnded || stopRequested || failed) {
            return;
        }

        try {
            // Under lock, so flush cannot flush the codec or move the extractor in between; a
            // failure reaches the listener without it.
            synchronized (lock) {
                // The timeout is 10000 microseconds; a negative id means no input buffer was free
                // and this turn feeds nothing.
                int inputBufferId = codec.dequeueInputBuffer(10000);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                    // readSampleData gives a negative size at the end of the track, which leads to
                    // the end-of-stream branch.
                    int size = extractor.readSampleData(inputBuffer, 0);

                    long timeUs = extractor.getSampleTime();
                    // With endTimeUs 5000000, a sample at 5000000 is not queued and end of stream
                    // is sent in its place.
                    if (endTimeUs > 0 && timeUs >= endTimeUs) {
                        size = -1; // 以设置结束位置结尾
                    }

                    if (size > 0) {
                        codec.queueInputBuffer(inputBufferId, 0, size, timeUs, 0);
                        // The extractor advances only after its sample has been queued.
                        extractor.advance();
                    } else {
                        logDebug("saw input EOS.");
                        codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        // inputEnded stops further feeding until flush clears it.
                        inputEnded = true;
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // failed blocks further codec calls, and requestStop ends the run loop, whose exit
            // releases the codec.
            failed = true;
            requestStop();
            if (listener != null) {
                listener.onError(this, audio, e);
            }
        }
    }

    private void drainOutput() {
        if (codec == null) {
            return;
        }

        if (outputEnded || stopRequested || failed) {
            return;
        }

        try {
            int outputBufferId;
            ByteBuffer outputBuffer = null;
            // Taken under lock, so flush cannot drop the buffer while it is taken; the listener
            // is called without the lock.
            synchronized (lock) {
                outputBufferId = codec.dequeueOutputBuffer(outputInfo, 10000);
                if (outputBufferId >= 0) {
                    outputBuffer = codec.getOutputBuffer(outputBufferId);
                }
            }

            if (outputBufferId >= 0) {
                boolean eos = (outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                // End-of-stream buffers are emptied so the listener sees zero readable bytes.
                if (eos && outputBuffer != null) {
                    ((Buffer) outputBuffer).position(0);
                    ((Buffer) outputBuffer).limit(0);
                }

                onOutputBuffer(outputBufferId, outputBuffer, outputInfo, eos);

                if (eos) {
                    logDebug("saw output EOS.");
                    // The decoder pauses itself after end of stream. Replaying needs flush and
                    // then resume; both are set under lock, so a flush that sees the pause also
                    // clears the end.
                    synchronized (lock) {
                        pause();
                        outputEnded = true;
                    }
                    if (listener != null) {
                        listener.onEndOfStream(this, audio);
                    }
                }
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                codec.getOutputBuffers();
                logWarning("output buffers have changed.");
            } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                logWarning("output format has changed to " + codec.getOutputFormat());
                // Passes the codec's actual output format to the listener.
                onFormatChanged(codec.getOutputFormat());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            failed = true;
            requestStop();
            if (listener != null) {
                listener.onError(this, audio, e);
            }
        }
    }

    protected void onOutputBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean eos) {
        if (listener != null) {
            FrameBuffer frameBuffer;
            synchronized (lock) {
                // Reuses a returned FrameBuffer when one is free, else builds a new one with its
                // own BufferInfo copy, since outputInfo is overwritten on the next dequeue.
                if (freeBuffers.isEmpty()) {
                    frameBuffer = new FrameBuffer(this, index, buffer, info.presentationTimeUs);
                    frameBuffer.info = new MediaCodec.BufferInfo();
                    frameBuffer.info.set(info.offset, info.size, info.presentationTimeUs, info.flags);
                } else {
                    frameBuffer = (FrameBuffer) freeBuffers.remove(0);
                    frameBuffer.buffer = buffer;
                    frameBuffer.timeUs = info.presentationTimeUs;
                    frameBuffer.index = index;
                    frameBuffer.info.set(info.offset, info.size, info.presentationTimeUs, info.flags);
                }
            }

            // Frames before startTimeUs, left over from a sync seek, go back to the codec without
            // reaching the listener; the end-of-stream buffer always goes through.
            if (info.presentationTimeUs >= startTimeUs || eos) {
                synchronized (lock) {
                    // Counted before the callback, so a buffer returned inside onFrameAvailable
                    // cannot drive the count below zero.
                    pendingBuffers += 1;
                }

                listener.onFrameAvailable(this, audio, frameBuffer);
            } else {
                codec.releaseOutputBuffer(index, true);
            }
        } else {
            // Without a listener each output buffer goes straight back to the codec.
            codec.releaseOutputBuffer(index, true);
        }
    }

    protected void onFormatChanged(MediaFormat format) {
        logDebug("onFormatReceived " + format);
        if (listener != null) {
            listener.onFormatChanged(this, audio, format);
        }
    }

    protected void logDebug(String message) {
        Logger.info(TAG, buildLogMessage(audio, message));
    }

    /**
     * With audio true and "saw input EOS." the result is "[audio]saw input EOS.".
     */
    private static String buildLogMessage(boolean audio, String message) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        sb.append(audio ? "audio" : "video");
        sb.append("]");
        sb.append(message);
        return sb.toString();
    }

    protected void logWarning(String message) {
        Logger.warn(TAG, buildLogMessage(audio, message));
    }

    protected void logError(String message, Exception e) {
        Logger.warn(TAG, buildLogMessage(audio, message), e);
    }

    @Override
    public void returnBuffer(FrameBuffer frameBuffer) {
        synchronized (lock) {
            pendingBuffers -= 1;
            // Once the codec is gone the buffer is only counted back, not pooled.
            if (codec != null) {
                try {
                    // Renders only buffers with data, so an empty end-of-stream buffer is released
                    // without rendering; the FrameBuffer rejoins the pool only if that release
                    // succeeds.
                    codec.releaseOutputBuffer(frameBuffer.index, frameBuffer.info.size > 0);
                    freeBuffers.add(frameBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The last outstanding buffer completes a release that was put off.
            if (stopPending && pendingBuffers <= 0) {
                logDebug("all buffers back, release now");
                release();
            }
        }
    }

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }
}
