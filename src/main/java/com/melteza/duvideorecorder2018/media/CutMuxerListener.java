package com.melteza.duvideorecorder2018.media;

import android.util.Log;

import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.media.encoder.MuxerListener;

import java.io.File;

/**
 * Turns muxer timestamps into progress and passes muxer events to MediaCutter.
 */
class CutMuxerListener implements MuxerListener
{
    final MediaCutTask cutter;
    private int progress;
    private long audioPtsUs;
    private long videoPtsUs;
    private boolean saved;

    CutMuxerListener(MediaCutTask task)
    {
        cutter = task;
        progress = 0;
        audioPtsUs = 0L;
        videoPtsUs = 0L;
    }

    public void onMuxerStarted()
    {
        MediaCutter.dispatchTaskStarted(cutter.owner, cutter);
    }

    public void onMuxerStopped() {

    }

    /**
     * A muxer that wrote no sample saves nothing: its empty file is deleted, and the task still
     * has to be reported as ended.
     */
    public void onMuxerReleased() {
        if(!saved && !cutter.failed)
        {
            FileUtils.delete(new File(cutter.outputPath));
            cutter.isRunning = false;
            if(cutter.cancelled)
                MediaCutter.dispatchTaskCancelled(cutter.owner, cutter);
            else
                MediaCutter.dispatchTaskError(cutter.owner, cutter);
        }
    }

    public void onMuxerError(Exception exception)
    {
        Log.e(MediaCutter.TAG, "MediaMuxerWrapper onError");
        cutter.handleError(exception);
    }

    public void onFileSaved(String path, long durationMs)
    {
        // Ends the run loops; a cancelled task deletes the saved file, any other hands it to the
        // media scanner for the video list.
        saved = true;
        cutter.isRunning = false;
        if(cutter.cancelled)
        {
            FileUtils.delete(new File(path));
            // After handleError the failure is reported already.
            if(!cutter.failed)
                MediaCutter.dispatchTaskCancelled(cutter.owner, cutter);
        } else
        {
            FileUtils.scanFile(path);
            // The last sample's time falls short of the whole length: the saved file is all of it.
            if(progress != 100)
                MediaCutter.dispatchTaskProgress(cutter.owner, cutter, 100);
            MediaCutter.dispatchTaskSaved(cutter.owner, cutter, path);
        }
    }

    public void onMuxerPaused() {

    }

    public void onMuxerResumed() {

    }

    public void onTimeUpdated(long timeUs, boolean audio)
    {
        if(audio)
            audioPtsUs = timeUs;
        else
            videoPtsUs = timeUs;
        long current = timeUs;
        // With audio present, progress uses the mean of the last audio and video times.
        if(cutter.audioExtractor != null)
            current = (videoPtsUs + audioPtsUs) / 2L;
        int percent = (int)(((float)current / (cutter.owner.cutDurationMs * 1000L)) * 100F);
        // Capped at 100 and reported only when the whole percent changes.
        if(percent > 100)
            percent = 100;
        if(percent != progress)
        {
            MediaCutter.dispatchTaskProgress(cutter.owner, cutter, percent);
            progress = percent;
        }
    }
}
