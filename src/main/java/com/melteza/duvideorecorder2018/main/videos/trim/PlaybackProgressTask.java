/*
 * Periodic task that moves the seek bar needle to the video position while playing (playState 1).
 * Once the position reaches the right cursor, it stops playback and unregisters itself.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

import com.melteza.duvideorecorder2018.util.PeriodicTask;

class PlaybackProgressTask extends PeriodicTask {
    final CutActivity activity;

    PlaybackProgressTask(CutActivity activity, int initial,
                         int delay) {
        super(initial, delay);
        this.activity = activity;
    }

    @Override
    public boolean onTick(Object token) {
        if (activity.playState == 1) {
            int time = activity.videoView.getCurrentPosition();
            activity.rangeSeekBar.setNeedleCursorValue(time);
            activity.rangeSeekBar.invalidate();
            // Reaching the right cursor ends the preview: the start button returns, the state goes
            // to 0, the LEFT cursor is selected, the video pauses and rewinds, and this ticker is
            // removed.
            if (time >= activity.rangeSeekBar.getRightCursorValue()) {
                activity.startButton.setVisibility(View.VISIBLE);
                activity.playState = 0;
                activity.rangeSeekBar.setCursorStatus(CursorStatus.LEFT);
                activity.videoView.pause();
                activity.videoView.resetPosition();
                activity.ticker.unregister(activity.playbackTicker);
                return true;
            }
            // Returns false while playback continues, and true after stopping or when not playing.
            return false;
        }
        return true;
    }
}
