/*
 * Runs one overlap search between two bitmaps on a worker thread, then posts a report runnable to
 * the main thread. If the matcher is already cancelled, no search runs and result stays null, but
 * the report is still posted.
 */
package com.melteza.duvideorecorder2018.main.picture.match;

import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

/**
 * One match, run off the main thread; the callback is posted to the main thread.
 */
class MatchTask implements Runnable {
    final ImageMatcher matcher;
    final Bitmap upper;
    final Bitmap lower;
    final MatchCallback callback;
    MatchResult result;

    MatchTask(ImageMatcher matcher, Bitmap upper, Bitmap lower, MatchCallback callback) {
        this.matcher = matcher;
        this.upper = upper;
        this.lower = lower;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!matcher.cancelled) {
            result = matcher.findOverlap(upper, lower);
        }
        BackgroundExecutor.runOnMainThread(new MatchReportRunnable(this));
    }
}
