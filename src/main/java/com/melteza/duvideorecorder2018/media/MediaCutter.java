/*
 * Cuts selected time ranges out of one source video on a background thread. setSourcePath probes
 * the codecs and the duration, and ranges are collected and clipped. startCut then checks the
 * estimated size and free space and runs a MediaCutTask with the ranges and volume on its own
 * thread. The task reports back through the static dispatch methods. Reports from a replaced task
 * are dropped, and the rest are posted as listener notifications on the Handler captured at start.
 * Public methods are synchronized on the instance, and range edits are ignored while a cut runs.
 */
package com.melteza.duvideorecorder2018.media;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.FreeSpaceChecker;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaCutter {
    static final String TAG = MediaCutter.class.getSimpleName();
    /**
     * Task started by the last successful start. stopCut and the saved, cancelled and error
     * reports set it back to null.
     */
    private MediaCutTask cutterTask;
    String sourcePath;
    private String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cut.tmp";
    /**
     * Stored (start, end) pairs, clipped to 0..durationMs. The task receives this list at start.
     */
    private List cutRanges = new ArrayList<>();
    long durationMs;
    CutCallback listener;
    private boolean hasAudio;
    /**
     * Passed to each new task when it starts, so a later setVolume affects only the next cut.
     */
    private float volume = 1.0F;
    private Handler handler;
    /**
     * Cleared when the first audio or video track uses a codec outside the accepted lists, or when
     * probing throws.
     */
    private boolean supported = true;
    /**
     * True from a successful start until stopCut, or until the current task sends a saved,
     * cancelled or error report. While it is true, range edits are ignored.
     */
    private boolean cutting = false;
    /**
     * setSourcePath seeds this with the whole duration. setCutRanges resets it to 0 before
     * summing, while addCutRange adds on top of whatever it already holds.
     */
    long cutDurationMs;
    int bitrate;

    // Entry points through which MediaCutTask reports back
    static void dispatchTaskError(MediaCutter cutter, MediaCutTask task) {
        cutter.onTaskError(task);
    }

    static void dispatchTaskProgress(MediaCutter cutter, MediaCutTask task, int progress) {
        cutter.onTaskProgress(task, progress);
    }

    static void dispatchTaskSaved(MediaCutter cutter, MediaCutTask task, String path) {
        cutter.onTaskSaved(task, path);
    }

    static void dispatchTaskStarted(MediaCutter cutter, MediaCutTask task) {
        cutter.onTaskStarted(task);
    }

    static void dispatchTaskCancelled(MediaCutter cutter, MediaCutTask task) {
        cutter.onTaskCancelled(task);
    }

    /**
     * An audio track with any other mime marks the source unsupported and leaves hasAudio false.
     */
    private static boolean isSupportedAudio(String mime) {
        return TextUtils.equals(MediaFormat.MIMETYPE_AUDIO_AAC, mime)
                || TextUtils.equals(MediaFormat.MIMETYPE_AUDIO_AMR_NB, mime)
                || TextUtils.equals(MediaFormat.MIMETYPE_AUDIO_AMR_WB, mime);
    }

    private static boolean isSupportedVideo(String mime) {
        return TextUtils.equals(MediaFormat.MIMETYPE_VIDEO_AVC, mime)
                || TextUtils.equals(MediaFormat.MIMETYPE_VIDEO_H263, mime)
                || TextUtils.equals(MediaFormat.MIMETYPE_VIDEO_MPEG4, mime);
    }

    /**
     * Checks only the first audio track and the first video track, and the loop stops once both
     * have been seen. Both flags are reset first, so an earlier source's result does not carry
     * over.
     */
    private void parseSource(String path) {
        boolean audioTrackFound = false;
        boolean videoTrackFound = false;
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        this.supported = true;
        this.hasAudio = false;
        try {
            extractor.setDataSource(path);
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                String mime = extractor.getTrackFormat(i).getString("mime");
                if (!audioTrackFound && mime.startsWith("audio/")) {
                    audioTrackFound = true;
                    if (isSupportedAudio(mime)) {
                        this.hasAudio = true;
                    } else {
                        this.supported = false;
                        reportTrimDetails("unsupport_audio", mime);
                    }
                } else if (!(videoTrackFound || !mime.startsWith("video/"))) {
                    // Reached only for the first video track. A second audio track fails both
                    // branches and is skipped.
                    videoTrackFound = true;
                    if (!isSupportedVideo(mime)) {
                        this.supported = false;
                        reportTrimDetails("unsupport_video", mime);
                    }
                }
                if (audioTrackFound && videoTrackFound) {
                    break;
                }
            }
            retriever.setDataSource(path);
            // A missing duration or bitrate makes parseInt throw, which lands in the catch and
            // marks the source unsupported.
            this.durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            this.bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (Exception e) {
            this.supported = false;
            this.hasAudio = false;
        } finally {
            try {
                extractor.release();
                retriever.release();
            } catch (Exception e2) {
            }
        }
    }

    private static void reportTrimDetails(String key, String value) {
        EventTracker.getInstance().trackEvent("trim_details", key, value);
    }

    public synchronized void setListener(CutCallback cb) {
        this.listener = cb;
    }

    /**
     * sourcePath is set only when setSourcePath gets an existing file, so this throws until then.
     * A source that was accepted but is unsupported still gets an answer.
     */
    public synchronized boolean hasAudioTrack() {
        if (this.sourcePath == null) {
            throw new IllegalStateException("You must call setSourcePath first!");
        }
        return this.hasAudio;
    }

    /**
     * For an empty or missing path, returns false without touching state. Otherwise it probes the
     * file and returns whether its tracks are supported, and ranges already added are kept.
     */
    public synchronized boolean setSourcePath(String path) {
        boolean result = false;
        synchronized (this) {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                Logger.error(TAG, "[setSourcePath] source path<" + path + "> error");
            } else {
                this.sourcePath = path;
                parseSource(path);
                this.cutDurationMs = this.durationMs;
                result = this.supported;
            }
        }
        return result;
    }

    public synchronized void setOutputPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.outputPath = path;
        }
    }

    /**
     * Returns the running total whether or not the range is kept. With durationMs 10000, (-500,
     * 20000) is stored as (0, 10000), while (3000, 3000) and (12000, 13000) are rejected.
     */
    public synchronized long addCutRange(Pair range) {
        long total;
        if (this.cutting) {
            total = this.cutDurationMs;
        } else {
            long start = (Long) range.first;
            long end = (Long) range.second;
            if (start > this.durationMs || start >= end) {
                total = this.cutDurationMs;
            } else {
                start = Math.max(start, 0);
                // Reached only when start is also negative; e.g. (-5, -1) becomes (0, durationMs).
                if (end < 0) {
                    end = this.durationMs;
                } else {
                    end = Math.min(end, this.durationMs);
                }
                this.cutDurationMs += end - start;
                // The caller's pair is kept as it is when no bound was clipped.
                Pair stored = (start != ((Long) range.first).longValue() || end != ((Long) range.second).longValue()) ? new Pair(start, end) : range;
                this.cutRanges.add(stored);
                total = this.cutDurationMs;
            }
        }
        return total;
    }

    /**
     * Ranges go through addCutRange one by one, so invalid ones are dropped silently and the
     * result is the sum of the kept lengths.
     */
    public synchronized long setCutRanges(List ranges) {
        long total;
        if (this.cutting) {
            total = this.cutDurationMs;
        } else {
            this.cutRanges.clear();
            this.cutDurationMs = 0;
            Iterator it = ranges.iterator();
            while (it.hasNext()) {
                addCutRange((Pair) it.next());
            }
            total = this.cutDurationMs;
        }
        return total;
    }

    public synchronized void setVolume(float volume) {
        if (volume < 0.0f) {
            throw new IllegalArgumentException("Make sure volume >= 0");
        }
        this.volume = volume;
    }

    public synchronized int startCut() {
        return startCutChecked(true);
    }

    /**
     * Returns 0 when the cut has started, 1 for a bad source path, 2 when a cut is running,
     * 3 when storage space is short and 4 when the output would be too large.
     */
    public synchronized int startCutChecked(boolean dropFrames) {
        int result = 0;
        synchronized (this) {
            if (this.cutting) {
                Logger.error(TAG, "[start] source path<" + this.sourcePath + "> error: cut has started");
                result = 2;
            } else if (TextUtils.isEmpty(this.sourcePath) || !new File(this.sourcePath).exists()) {
                Logger.error(TAG, "[start] source path<" + this.sourcePath + "> error");
                this.cutting = false;
                result = 1;
            } else {
                // Estimated output size plus a 20 MB margin
                long requestSize = (long) ((((double) this.cutDurationMs) / (this.durationMs + 1)) * new File(this.sourcePath).length()) + 20971520;
                Logger.info(TAG, "start cut and request size (KB):" + (requestSize / 1024));
                // The +1 after durationMs in the estimate avoids dividing by zero. E.g. keeping
                // 30000 ms of a 59999 ms, 100 MB file gives 0.5 × 100 MB + 20 MB = 70 MB.
                if (requestSize > 4294967295L) {
                    result = 4;
                } else if (FreeSpaceChecker.hasEnoughSpace(requestSize)) {
                    this.cutting = true;
                    // Callbacks will run on the looper of the thread that started the cut, or on
                    // the main looper if that thread has none.
                    initHandler();
                    FileUtils.delete(new File(this.outputPath));
                    // A replaced task is cancelled. Its later reports fail isCurrentTask because
                    // cutterTask now points at the new task.
                    if (this.cutterTask != null) {
                        this.cutterTask.cancel();
                    }
                    this.cutterTask = new MediaCutTask(this, this.outputPath, this.cutRanges, dropFrames);
                    this.cutterTask.setVolume(this.volume);
                    new Thread(this.cutterTask, "CutterTask").start();
                } else {
                    result = 3;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing when no cut is running. cutterTask is cleared at once, so a report the
     * cancelled task sends later still passes isCurrentTask through its null case.
     */
    public synchronized void stopCut() {
        if (this.cutting) {
            this.cutting = false;
            if (this.cutterTask != null) {
                this.cutterTask.cancel();
                this.cutterTask = null;
            }
        }
    }

    /**
     * True when no task is recorded or the recorded task is the one reporting. Only reports from a
     * task that has since been replaced are dropped.
     */
    private synchronized boolean isCurrentTask(MediaCutTask task) {
        return this.cutterTask == null || this.cutterTask == task;
    }

    /**
     * Unlike saving, cancel and error, starting leaves cutting and cutterTask unchanged.
     */
    private synchronized void onTaskStarted(MediaCutTask task) {
        if (isCurrentTask(task) && this.listener != null) {
            this.handler.post(new StartNotifier(this));
        }
    }

    private synchronized void onTaskProgress(MediaCutTask task, int progress) {
        if (isCurrentTask(task) && this.listener != null) {
            this.handler.post(new ProgressNotifier(this, progress));
        }
    }

    private synchronized void onTaskSaved(MediaCutTask task, String path) {
        if (isCurrentTask(task)) {
            // Ending the cut here lets range edits and a new startCut through again.
            this.cutting = false;
            this.cutterTask = null;
            if (this.listener != null) {
                this.handler.post(new SavedNotifier(this, path));
            }
        }
    }

    private synchronized void onTaskCancelled(MediaCutTask task) {
        if (isCurrentTask(task)) {
            this.cutting = false;
            this.cutterTask = null;
            if (this.listener != null) {
                this.handler.post(new CancelNotifier(this));
            }
        }
    }

    private synchronized void onTaskError(MediaCutTask task) {
        if (isCurrentTask(task)) {
            this.cutting = false;
            this.cutterTask = null;
            if (this.listener != null) {
                this.handler.post(new ErrorNotifier(this));
            }
        }
    }

    private void initHandler() {
        Looper me = Looper.myLooper();
        if (me != null) {
            this.handler = new Handler(me);
        } else {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }
}
