/*
 * Supplies the snippet list with data from the activity. Start and end times are the range seek
 * bar's left and right cursor values, frames come from the trim player, and snippet adds and
 * deletes are passed on as tracking calls.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.graphics.Bitmap;

class CutActivityTimelineCallbacks implements SnippetSource {
    final CutActivity activity;

    CutActivityTimelineCallbacks(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getStartTime() {
        return this.activity.rangeSeekBar.getLeftCursorValue();
    }

    @Override
    public int getEndTime() {
        return this.activity.rangeSeekBar.getRightCursorValue();
    }

    @Override
    public Bitmap loadFrame(long position) {
        return this.activity.trimPlayer.getThumbnailAt(1000L * position, true);
    }

    @Override
    public void onAddSnippet() {
        this.activity.trackTrimClick();
    }

    @Override
    public void onSnippetDeleted() {
        this.activity.trackClipDelete();
    }
}
