/*
 * Collects encoders into one MediaMuxer and ties its lifecycle to two counters guarded by the
 * object's lock. prepare() opens the MP4 and lets each encoder prepare, which is where encoders
 * such as PassThroughEncoder call back addTrack. start() marks the session started and starts the
 * encoders, and the muxer itself starts in startMuxerIfReady() only when started is set and
 * trackCount has reached the encoder count, whichever happens last. Encoded samples come back
 * through onData and are written only while the muxer runs; release() stops the encoders, each
 * onStopped raises stoppedCount, and finishIfStopped() completes the file once all have stopped.
 */
package com.melteza.duvideorecorder2018.media.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.melteza.duvideorecorder2018.media.util.FrameBuffer;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the tracks of its encoders into one MP4 file. Each encoder adds its track once it knows
 * its format; the muxer starts when every encoder has one and start() was called. release() stops
 * the encoders and completes the file when the last of them has stopped.
 */
public class MuxerWrapper implements EncoderListener {
    private static final String TAG = "MediaMuxerWrapper";

    private final MuxerListener listener;
    /**
     * Holds MediaEncoder objects and is package-visible so ScreenRecordSession can loop over it;
     * its size is the count that both trackCount and stoppedCount are compared against.
     */
    final List encoders = new ArrayList();
    private String outputPath;
    private MediaMuxer mediaMuxer;

    private int trackCount;
    private int stoppedCount;
    private boolean started;
    /**
     * Volatile because finishIfStopped reads it again after leaving the lock.
     */
    private volatile boolean muxerStarted;
    private boolean releasing;
    private boolean finished;
    private boolean audioEnabled = true;
    /**
     * -1 means no sample has been written yet; the pair gives the reported duration, and
     * lastTimeUs >= 0 is what decides whether the file counts as saved.
     */
    private long firstTimeUs = -1;
    private long lastTimeUs = -1;

    public MuxerWrapper(MuxerListener listener) {
        this.listener = listener;
    }

    public void addEncoder(MediaEncoder encoder) {
        encoders.add(encoder);
        encoder.setListener(this);
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /**
     * Opens the file and prepares every encoder; false when one of them fails.
     */
    public boolean prepare() throws IOException {
        // The muxer must exist before the encoders prepare, because an encoder may call addTrack
        // from inside its prepare().
        mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        for (int i = 0; i < encoders.size(); i++) {
            // Stops at the first failing encoder, so the encoders after it are not prepared.
            if (!((MediaEncoder) encoders.get(i)).prepare()) {
                return false;
            }
        }
        return true;
    }

    public void start() {
        synchronized (this) {
            started = true;
        }
        for (int i = 0; i < encoders.size(); i++) {
            ((MediaEncoder) encoders.get(i)).start();
        }
        // All tracks may already have been added during prepare(), in which case the muxer starts
        // here; otherwise the last addTrack starts it.
        startMuxerIfReady();
    }

    /**
     * Whether audio samples are written.
     */
    public void setAudioEnabled(boolean enabled) {
        // Turning audio off drops audio samples in onData, but the audio track added earlier stays
        // in the file.
        this.audioEnabled = enabled;
    }

    public void pause() {
        for (int i = 0; i < encoders.size(); i++) {
            ((MediaEncoder) encoders.get(i)).pause();
        }
        listener.onMuxerPaused();
    }

    public void resume() {
        for (int i = 0; i < encoders.size(); i++) {
            ((MediaEncoder) encoders.get(i)).resume();
        }
        listener.onMuxerResumed();
    }

    /**
     * Passes a frame to the encoder of that kind, which writes it back through onData.
     */
    public void writeFrame(boolean audio, FrameBuffer frame) {
        for (int i = 0; i < encoders.size(); i++) {
            MediaEncoder encoder = (MediaEncoder) encoders.get(i);
            if (encoder.isAudio() == audio) {
                encoder.writeFrame(frame);
                return;
            }
        }
        // No encoder of that kind exists, so the frame is released here rather than left held.
        frame.release();
    }

    /**
     * Stops every encoder; the file is completed once all have stopped.
     */
    public void release() {
        synchronized (this) {
            // A second call returns at once, so the encoders are stopped only once.
            if (releasing) {
                return;
            }
            releasing = true;
        }
        for (int i = 0; i < encoders.size(); i++) {
            ((MediaEncoder) encoders.get(i)).stop();
        }
        // Covers encoders that reported their stop before releasing was set, and the case of no
        // encoders at all; if a synchronous onStopped already finished the file, the finished flag
        // makes this a no-op.
        finishIfStopped();
    }

    @Override
    public void onEndOfStream(MediaEncoder encoder, boolean audio) {
    }

    @Override
    public void onStarted(MediaEncoder encoder, boolean audio) {
    }

    @Override
    public void onStopped(MediaEncoder encoder, boolean audio) {
        synchronized (this) {
            // Stops are counted even before release(); finishIfStopped acts only once releasing is
            // set, so early stops still count toward the total.
            stoppedCount++;
        }
        finishIfStopped();
    }

    @Override
    public int addTrack(MediaEncoder encoder, boolean audio, MediaFormat format) {
        int track;
        synchronized (this) {
            // A running MediaMuxer cannot take new tracks, so a format that arrives late is
            // refused.
            if (muxerStarted) {
                throw new IllegalStateException("muxer already started");
            }
            track = mediaMuxer.addTrack(format);
            trackCount++;
            Logger.info(TAG, "addTrack " + track + (audio ? " audio " : " video ") + format);
        }
        // Called after the synchronized block; it takes the lock itself and fires its listener
        // callback unlocked.
        startMuxerIfReady();
        return track;
    }

    @Override
    public void onData(MediaEncoder encoder, boolean audio, FrameBuffer frame) {
        long timeUs = -1;
        synchronized (this) {
            MediaCodec.BufferInfo info = frame.info;
            // Samples are dropped before the muxer starts and after the file is finished, audio is
            // dropped while disabled, and zero-size buffers such as a bare end-of-stream flag are
            // skipped.
            if (muxerStarted && !finished && (audioEnabled || !audio) && info != null && info.size > 0) {
                ByteBuffer buffer = frame.buffer;
                buffer.position(info.offset);
                buffer.limit(info.offset + info.size);
                mediaMuxer.writeSampleData(frame.trackIndex, buffer, info);
                timeUs = info.presentationTimeUs;
                // The smallest and largest stamps are tracked over audio and video together: video
                // starting at 0 µs and audio ending at 5,000,000 µs give a 5000 ms duration.
                if (firstTimeUs < 0 || timeUs < firstTimeUs) {
                    firstTimeUs = timeUs;
                }
                if (timeUs > lastTimeUs) {
                    lastTimeUs = timeUs;
                }
            }
        }
        // Every frame is released whether or not it was written, because this method takes over
        // the frame once called.
        frame.release();
        // timeUs stays -1 for a dropped sample, so only written samples reach the listener, and
        // the call is made outside the lock.
        if (timeUs >= 0) {
            listener.onTimeUpdated(timeUs, audio);
        }
    }

    @Override
    public void onError(MediaEncoder encoder, boolean audio, Exception e) {
        listener.onMuxerError(e);
    }

    private void startMuxerIfReady() {
        synchronized (this) {
            // Returns while start() has not been called, the muxer already runs, a release is
            // under way, or some encoder's format is still unknown; with two encoders and one
            // track it waits.
            if (!started || muxerStarted || releasing || trackCount < encoders.size()) {
                return;
            }
            mediaMuxer.start();
            muxerStarted = true;
        }
        listener.onMuxerStarted();
    }

    /**
     * Completes the file once release() was called and every encoder has stopped.
     */
    private void finishIfStopped() {
        boolean saved = false;
        long durationMs;
        Exception error = null;
        synchronized (this) {
            // Proceeds only once, after release() and once the stop count reaches the encoder
            // count.
            if (!releasing || finished || stoppedCount < encoders.size()) {
                return;
            }
            finished = true;
            // Whole milliseconds between the first and last stamp: first 1,000,000 µs and last
            // 3,500,000 µs give 2500; it is 0 when at most one distinct stamp was written.
            durationMs = lastTimeUs > firstTimeUs ? (lastTimeUs - firstTimeUs) / 1000L : 0;
            if (mediaMuxer != null) {
                try {
                    if (muxerStarted) {
                        mediaMuxer.stop();
                        // Only a file that actually received samples counts as saved.
                        saved = lastTimeUs >= 0;
                    }
                } catch (Exception e) {
                    // A muxer with no sample cannot stop; that file is simply not saved.
                    if (lastTimeUs >= 0) {
                        // An error is reported only when samples were written; a failed stop with
                        // no samples produces no callback.
                        Logger.error(TAG, "failed to complete " + outputPath, e);
                        error = e;
                    }
                }
                try {
                    // Released even when stop threw.
                    mediaMuxer.release();
                } catch (Exception e) {
                    Logger.warn(TAG, "failed to release muxer", e);
                }
                mediaMuxer = null;
            }
        }

        // Listener calls come after the lock is left, in the order error, stopped, saved,
        // released; ScreenRecordSession.onReleased reads the saved flag that onFileSaved set just
        // before it.
        if (error != null) {
            listener.onMuxerError(error);
        }
        // onMuxerStopped fires whenever the muxer ran, even if its stop threw.
        if (muxerStarted) {
            listener.onMuxerStopped();
        }
        if (saved) {
            listener.onFileSaved(outputPath, durationMs);
        }
        listener.onMuxerReleased();
    }
}
