/*
 * Cuts time ranges out of owner.sourcePath and joins them in order into one file at outputPath.
 * setupTools opens the extractors, the video decoder and encoder, and the muxer; run applies each
 * range and pumps audio and video samples into the muxer until both tracks reach the range's end,
 * then releaseAll frees everything. Video is copied as compressed samples from a sync frame; with
 * preciseCut, frames from the range start to the next sync frame are decoded and re-encoded first,
 * and copying waits for encoderDone. Audio is copied as it is, or goes through a SpeedProcessor
 * when speed or volume is not 1. The listener classes share this object's fields, its monitor and
 * videoLock.
 */
package com.melteza.duvideorecorder2018.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.media.speed.SpeedFilter;
import com.melteza.duvideorecorder2018.media.speed.SpeedListener;
import com.melteza.duvideorecorder2018.media.speed.SpeedProcessor;
import com.melteza.duvideorecorder2018.media.decoder.BaseDecoder;
import com.melteza.duvideorecorder2018.media.decoder.DecoderListener;
import com.melteza.duvideorecorder2018.media.decoder.VideoDecoder;
import com.melteza.duvideorecorder2018.media.encoder.PassThroughEncoder;
import com.melteza.duvideorecorder2018.media.encoder.CodecEncoder;
import com.melteza.duvideorecorder2018.media.encoder.EncoderListener;
import com.melteza.duvideorecorder2018.media.encoder.MuxerListener;
import com.melteza.duvideorecorder2018.media.encoder.MuxerWrapper;
import com.melteza.duvideorecorder2018.media.encoder.VideoEncoder;
import com.melteza.duvideorecorder2018.media.util.FrameBuffer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class MediaCutTask implements Runnable
{
    final MediaCutter owner;

    private MediaExtractor videoExtractor;
    /**
     * Null when the source has no audio track; applyRange then marks audio as ended at once.
     */
    MediaExtractor audioExtractor;

    /**
     * Used only for the re-encoded start of a precise cut; the listeners check both for null under
     * this object's monitor.
     */
    BaseDecoder videoDecoder;
    CodecEncoder videoEncoder;
    MuxerWrapper muxer;

    /**
     * Non-null only while a range's audio goes through a SpeedProcessor; CutOutputListener then
     * writes the audio and pumpAudio is not called.
     */
    private SpeedProcessor speedFilter;
    private FrameBuffer audioBuffer;
    private FrameBuffer videoBuffer;

    String outputPath;
    /**
     * Range start in microseconds; CutDecodeListener encodes only frames after it.
     */
    long startTimeUs;
    /**
     * Range end in microseconds; samples at or past it end the range in both pumps, and a value of
     * 0 or less turns that check off.
     */
    private long endTimeUs;

    private float playbackSpeed;
    /**
     * Gain for the saved sound; anything but 1 sends audio through the SpeedProcessor, which
     * decodes, scales and encodes it again.
     */
    private float volume = 1.0F;
    private int sampleRate;
    private int channelCount;
    /**
     * Output time of the last sample written on each track; the offsets keep growing across ranges
     * so the joined tracks stay continuous.
     */
    long audioOffsetUs;
    long videoOffsetUs;
    /**
     * Source time of the last sample taken in the current range; -1 at each range start, so the
     * first sample adds nothing to the offset.
     */
    private long lastAudioTimeUs;
    private long lastVideoTimeUs;
    private List cutRanges;
    /**
     * Set when no sync frame follows startTimeUs, so the re-encoded frames must cover the whole
     * range and pumpVideo copies nothing.
     */
    private boolean reachedLastIFrame;
    /**
     * Turned off for non-AVC video, when the encoder's codec data differs from the source's, or
     * when the probe fails.
     */
    boolean preciseCut;
    boolean audioEos;
    private boolean videoEos;
    /**
     * False while a range's re-encoded part is still being encoded; pumpVideo copies only when it
     * is true.
     */
    boolean encoderDone;
    final Object videoLock;
    private final Object audioLock;
    /**
     * Cleared by stop, by cancel and by the muxer listener once the file is saved; every loop in
     * run and in matchCodecConfig checks it.
     */
    boolean isRunning;
    boolean cancelled;
    /**
     * Set by handleError, which has reported the failure already.
     */
    boolean failed;

    private SpeedListener outputListener;
    private DecoderListener decodeListener;
    private EncoderListener encodeListener;
    private MuxerListener muxerListener;

    /**
     * Video format given to the muxer; during a precise setup it stays null until a listener sets
     * it and calls notifyAll.
     */
    MediaFormat outputFormat;
    MediaFormat sourceVideoFormat;

    public MediaCutTask(MediaCutter cutter, String path, List ranges, boolean accurate)
    {
        owner = cutter;
        audioOffsetUs = 0L;
        videoOffsetUs = 0L;
        videoLock = new Object();
        audioLock = new Object();
        isRunning = true;
        cancelled = false;
        cutRanges = new ArrayList();
        reachedLastIFrame = false;
        outputListener = new CutOutputListener(this);
        decodeListener = new CutDecodeListener(this);
        encodeListener = new CutEncodeListener(this);
        muxerListener = new CutMuxerListener(this);
        outputFormat = null;
        sourceVideoFormat = null;
        outputPath = path;
        cutRanges.addAll(ranges);
        preciseCut = accurate;
        playbackSpeed = 1.0F;
    }

    public void setPlaybackSpeed(float speed)
    {
        playbackSpeed = speed;
    }

    public void setVolume(float volume)
    {
        this.volume = volume;
    }

    public void stop()
    {
        isRunning = false;
    }

    public void cancel()
    {
        cancelled = true;
        stop();
    }

    /**
     * Sets failed before cancel so CutMuxerListener does not report the end a second time.
     */
    void handleError(Exception exception)
    {
        FileUtils.delete(new File(outputPath));
        failed = true;
        cancel();
        MediaCutter.dispatchTaskError(owner, this);
        EventTracker.getInstance().reportError("cut error: ", exception);
    }

    /**
     * Copies one compressed audio sample straight to the muxer, with its time moved onto the
     * output clock; a sample at or past endTimeUs, or a read of no data, ends this range's audio.
     * getSampleTime is read before advance, so it belongs to the sample just read.
     */
    private void pumpAudio()
    {
        int size = audioExtractor.readSampleData(audioBuffer.buffer, 0);
        long pts = audioExtractor.getSampleTime();
        if(endTimeUs > 0L && pts >= endTimeUs)
            size = 0;
        if(size > 0)
        {
            advanceOffset(pts, true);
            audioBuffer.timeUs = audioOffsetUs;
            audioBuffer.info.set(0, size, audioBuffer.timeUs, 0);
            audioExtractor.advance();
            muxer.writeFrame(true, audioBuffer);
        } else
        {
            Logger.log(MediaCutter.TAG, "audio saw eos.");
            audioEos = true;
        }
    }

    /**
     * Copies one compressed video sample, but only once the re-encoded part of the range is done.
     */
    private void pumpVideo()
    {
        if(!encoderDone) 
        {
            return;
        }

        long pts = videoExtractor.getSampleTime();
        int size;

        if(endTimeUs > 0L && pts >= endTimeUs)
        {
            Logger.log(MediaCutter.TAG, "video saw eos.");
            videoEos = true;
        } else
        if(reachedLastIFrame)
        {
            Logger.log(MediaCutter.TAG, "reach last I frame. video saw eos.");
            videoEos = true;
        } else
        {
            size = videoExtractor.readSampleData(videoBuffer.buffer, 0);
            if(size > 0)
            {
                advanceOffset(pts, false);
                videoBuffer.timeUs = videoOffsetUs;
                // A sync sample is passed on as a key frame.
                videoBuffer.info.set(0, size, videoBuffer.timeUs, (videoExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) == 0 ? 0 : MediaCodec.BUFFER_FLAG_KEY_FRAME);
                videoExtractor.advance();
                try
                {
                    muxer.writeFrame(false, videoBuffer);
                }
                catch(IllegalArgumentException err)
                {
                    // A rejected sample is reported with its source time, last time, output time
                    // and sizes, and the loop goes on with the next one.
                    EventTracker.getInstance().reportError("cut video error: ", new IllegalArgumentException("buffer size and timeStamp is invalid. " + ((new StringBuilder("timeStamp<")).append(pts).append(", ").append(lastVideoTimeUs).append(", ").append(videoBuffer.info.presentationTimeUs).append(">").toString() + ", size<" + videoBuffer.info.size + ", " + videoBuffer.buffer.capacity() + ">"), err));
                }
            } else
            {
                Logger.log(MediaCutter.TAG, "video saw eos.");
                videoEos = true;
            }
        }
    }

    /**
     * Adds the gap from the previous source time to the track's output offset. Example: at range
     * start the last time is -1, so a sample at 5,000,000 µs only sets it; one at 5,023,000 then
     * adds 23,000. A sample older than the last is ignored and leaves the offset where it was, so
     * the caller reuses the previous output time.
     */
    void advanceOffset(long val, boolean audio)
    {
        if(audio)
        {
            if(val >= lastAudioTimeUs)
            {
                if(lastAudioTimeUs >= 0L)
                    audioOffsetUs += val - lastAudioTimeUs;
                lastAudioTimeUs = val;
            }
        } else
        if(val >= lastVideoTimeUs)
        {
            if(lastVideoTimeUs >= 0L)
                videoOffsetUs += val - lastVideoTimeUs;
            lastVideoTimeUs = val;
        }
    }

    /**
     * Ranges are cut in list order into the same muxer; a setup failure or a stop goes straight to
     * releaseAll.
     */
    public void run()
    {
        if(setupTools())
        {
            int loop = 0;
            while (loop < cutRanges.size())
            {
                if(!isRunning)
                {
                    break;
                }
                Logger.log(MediaCutter.TAG, "cut --1");
                applyRange((Pair)cutRanges.get(loop));
                while (isRunning)
                {
                    if(!audioEos)
                    {
                        // With a SpeedProcessor, audio arrives through CutOutputListener; once
                        // video is done this thread polls audioLock every 10 ms until audioEos or
                        // a stop.
                        if(speedFilter == null)
                        {
                            pumpAudio();
                        } else
                        if(videoEos)
                        {
                            synchronized(audioLock)
                            {
                                try
                                {
                                    for(; isRunning && !audioEos; audioLock.wait(10L)) { }
                                }
                                catch(InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if(!videoEos)
                    {
                        pumpVideo();
                        // Audio is done but the encoder may still be running; waits on videoLock,
                        // which CutEncodeListener notifies, with a 10 ms timeout, so pumpVideo is
                        // not called in a busy loop.
                        if(audioEos)
                        {
                            synchronized(videoLock)
                            {
                                try
                                {
                                    for(; isRunning && !encoderDone; videoLock.wait(10L)) { }
                                }
                                catch(InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if(audioEos && videoEos)
                    {
                        Logger.log(MediaCutter.TAG, "audio and video saw eos");
                        break;
                    }
                }
                Logger.log(MediaCutter.TAG, "cut --2");
                if(!isRunning)
                {
                    break;
                }
                loop++;
            }
        }
        releaseAll();
    }

    /**
     * Resets per-range state and seeks both extractors. Example: if the last range left video at
     * 3,000,000 µs and audio at 3,010,000 µs, both tracks restart at 3,011,000, the extra 1000 µs
     * putting the new samples after the old ones; the first range stays at 0.
     */
    private void applyRange(Pair range)
    {
        audioEos = audioExtractor == null;
        videoEos = videoExtractor == null;
        // Range values are milliseconds: a range (1500, 4000) gives 1,500,000 to 4,000,000 µs,
        // with the end capped at the source length.
        startTimeUs = Math.max(((Long)range.first).longValue(), 0L) * 1000L;
        endTimeUs = Math.min(((Long)range.second).longValue(), owner.durationMs)*1000L;
        lastAudioTimeUs = -1L;
        lastVideoTimeUs = -1L;
        videoOffsetUs = Math.max(videoOffsetUs, audioOffsetUs);
        reachedLastIFrame = false;
        if(videoOffsetUs > 0L)
            videoOffsetUs += 1000L;
        audioOffsetUs = videoOffsetUs;
        long pos = startTimeUs;
        if(videoExtractor == null)
            return;
        // Moves to the closest sync sample, which may lie before or after the start.
        videoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // The nearest sync frame is too far from the start: re-encode the frames up to the next one
        if(preciseCut && Math.abs(videoExtractor.getSampleTime() - startTimeUs) > 500000L)
        {
            Logger.log(MediaCutter.TAG, "need precise cut " + startTimeUs);
            encoderDone = false;
            // Seeks to the next sync frame: frames from startTimeUs up to it are re-encoded, and
            // copying starts at it.
            videoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
            if(videoEncoder.needsRestart())
            {
                videoEncoder.reset();
                videoEncoder.restart();
            } else
            {
                videoEncoder.start();
            }
            // Example: start 2,000,000, end 6,000,000 and next sync at 3,000,000 µs: the decoder
            // covers 2,000,000 to 3,000,000 and copying starts at 3,000,000. With no later sync
            // frame the key is at or before the start, so decoding runs to endTimeUs and copying
            // is skipped.
            long endTime = endTimeUs;
            long key = videoExtractor.getSampleTime();
            if(key > startTimeUs && key < endTimeUs)
                endTime = key;
            else
            if(key <= startTimeUs)
                reachedLastIFrame = true;
            videoDecoder.seek(startTimeUs, endTime);
            // A decoder paused by the probe or by the previous range is flushed of old frames and
            // resumed; otherwise it starts.
            if(videoDecoder.isPaused())
            {
                videoDecoder.flush();
                videoDecoder.resume();
            } else
            {
                videoDecoder.startDecoding();
            }
        } else
        {
            encoderDone = true;
            // Without precise cut the range begins at that sync sample, and audio starts there too
            // so both tracks line up.
            pos = videoExtractor.getSampleTime();
        }
        if(audioExtractor != null)
        {
            if(speedFilter != null)
            {
                speedFilter.release();
                speedFilter = null;
            }
            // A SpeedProcessor serves one range, reading from pos to endTimeUs; if it does not
            // start, pumpAudio copies this range's audio instead.
            if(playbackSpeed != 1.0F || volume != 1.0F) {
                speedFilter = new SpeedProcessor(owner.sourcePath, new SpeedFilter(sampleRate, channelCount, pos, endTimeUs, playbackSpeed));
                speedFilter.setVolume(volume);
                speedFilter.setListener(outputListener);
                if(!speedFilter.start())
                {
                    speedFilter.release();
                    speedFilter = null;
                }
            }
            audioExtractor.seekTo(pos, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
    }

    /**
     * Builds the muxer first, since the track setup adds encoders to it; any failure goes to
     * handleError and returns false, so run only releases.
     */
    private boolean setupTools()
    {
        Exception exception;
        boolean hasVideo;
        try
        {
            muxer = new MuxerWrapper(muxerListener);
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(owner.sourcePath);
            hasVideo = false;
            for(int track = 0; track < videoExtractor.getTrackCount(); track++)
            {
                MediaFormat trackFormat = videoExtractor.getTrackFormat(track);
                String type = trackFormat.getString("mime");
                if(type.startsWith("audio/"))
                {
                    setupAudioTrack(track, trackFormat);
                    continue;
                }

                if(type.startsWith("video/"))
                {
                    setupVideoTrack(track, trackFormat);
                    hasVideo = true;
                }
            }

            // With no video track, videoExtractor is null and each range ends video at once,
            // leaving an audio-only cut.
            if(!hasVideo) {
                videoExtractor.release();
                videoExtractor = null;
            }

            muxer.setOutputPath(outputPath);
            if(muxer.prepare())
            {
                muxer.start();
                muxer.setAudioEnabled(audioExtractor != null);
                return true;
            } else
            {
                exception = new RuntimeException("setupCutTools failed");
            }
        }
        catch (Exception e)
        {
            exception = e;
            e.printStackTrace();
        }

        Log.e(MediaCutter.TAG, "setupCutTools error");
        handleError(exception);
        return false;
    }

    /**
     * Only the first audio track is used; it gets its own extractor so audio and video are read
     * and sought apart.
     */
    private void setupAudioTrack(int trackIndex, MediaFormat format) throws Exception
    {
        if(audioExtractor == null)
        {
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(owner.sourcePath);
            audioExtractor.selectTrack(trackIndex);
            sampleRate = format.getInteger("sample-rate");
            channelCount = format.getInteger("channel-count");
            // Sound sent through the SpeedProcessor (see applyRange) is saved as AAC, whatever the
            // source's codec.
            muxer.addEncoder(new PassThroughEncoder(playbackSpeed != 1.0F || volume != 1.0F
                    ? SpeedProcessor.trackFormat(sampleRate, channelCount) : format));
            // Sized from the track's max-input-size so any one compressed sample fits.
            audioBuffer = new FrameBuffer(ByteBuffer.allocateDirect(format.getInteger("max-input-size")), 0L);
            audioBuffer.info = new MediaCodec.BufferInfo();
        }
    }

    /**
     * matchCodecConfig runs only after both listeners are set, since it waits for their callbacks,
     * and it fixes outputFormat before the muxer track is added.
     */
    private void setupVideoTrack(int trackIndex, MediaFormat format) throws Exception
    {
        videoExtractor.selectTrack(trackIndex);
        sourceVideoFormat = format;
        if(!TextUtils.equals(format.getString("mime"), "video/avc"))
            preciseCut = false;
        // Used when the format gives no frame rate.
        int frameRate = 24;
        if(format.containsKey("frame-rate"))
            frameRate = format.getInteger("frame-rate");
        videoDecoder = new VideoDecoder();
        videoDecoder.setSourcePath(owner.sourcePath);
        if(!videoDecoder.open())
            throw new Exception("Decode or encoder construct failed");
        videoEncoder = new VideoEncoder(format.getInteger("width"), format.getInteger("height"), owner.bitrate, frameRate, frameRate);
        if(!videoEncoder.prepare())
            throw new Exception("Decode or encoder construct failed");
        videoEncoder.setListener(encodeListener);
        videoDecoder.setListener(decodeListener);
        matchCodecConfig(format);
        muxer.addEncoder(new PassThroughEncoder(outputFormat));
        videoBuffer = new FrameBuffer(ByteBuffer.allocateDirect(format.getInteger("max-input-size")), 0L);
        videoBuffer.info = new MediaCodec.BufferInfo();
    }

    /**
     * Without precise cut the source format is used. Otherwise one frame is decoded and encoded to
     * learn the encoder's format, waiting on this object in 100 ms steps until a listener sets
     * outputFormat or the task stops. Copied and re-encoded samples share one track, so if the
     * encoder's csd-0 or csd-1 differs from the source's, the source format is kept and preciseCut
     * is turned off.
     */
    private void matchCodecConfig(MediaFormat format)
    {
        if(!preciseCut) {
            outputFormat = format;
        } else
        {
            videoDecoder.startDecoding();
            videoEncoder.start();
            boolean configChanged;
            synchronized(this)
            {
                try
                {
                    for(; isRunning && outputFormat == null; wait(100L)) { }
                    if(outputFormat == null) {
                        outputFormat = format;
                    } else {
                        configChanged = false;
                        ByteBuffer oBuf = outputFormat.getByteBuffer("csd-0");
                        ByteBuffer nBuf = format.getByteBuffer("csd-0");
                        // Differs when exactly one is null, or both exist with unequal remaining
                        // bytes, which ByteBuffer.equals compares.
                        if(oBuf == null && nBuf != null || oBuf != null && nBuf == null || oBuf != null && !oBuf.equals(nBuf)) {
                            configChanged = true;
                            Logger.log(MediaCutter.TAG, "csd-0 is different");
                        } else {
                            ByteBuffer oBuf1 = outputFormat.getByteBuffer("csd-1");
                            ByteBuffer nBuf1 = format.getByteBuffer("csd-1");
                            if(oBuf1 == null && nBuf1 != null || oBuf1 != null && nBuf1 == null || oBuf1 != null && !oBuf1.equals(nBuf1)) {
                                configChanged = true;
                                Logger.log(MediaCutter.TAG, "csd-1 is different");
                            }
                        }
                        if(configChanged)
                        {
                            outputFormat = format;
                            preciseCut = false;
                        }
                    }
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on this object, so no listener is inside its locked check while the fields are
     * cleared; listeners are detached before the decoder and encoder stop.
     */
    private synchronized void releaseAll()
    {
        if(speedFilter != null)
        {
            speedFilter.release();
            speedFilter = null;
        }
        if(audioExtractor != null)
        {
            audioExtractor.release();
            audioExtractor = null;
        }
        if(videoExtractor != null)
        {
            videoExtractor.release();
            videoExtractor = null;
        }
        if(videoDecoder != null)
        {
            videoDecoder.setListener(null);
            videoDecoder.requestStop();
            videoDecoder = null;
        }
        if(videoEncoder != null)
        {
            videoEncoder.setListener(null);
            videoEncoder.stop();
            videoEncoder = null;
        }
        if(muxer != null)
        {
            muxer.release();
            muxer = null;
        }
    }
}
