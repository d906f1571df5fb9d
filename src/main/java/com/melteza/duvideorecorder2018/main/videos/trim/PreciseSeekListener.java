/*
 * Keeps the video frame in step with the range seek bar. While stopped (playState 0), left and
 * right cursor changes seek the video; while playing (playState 1), needle changes do. Seeks are
 * throttled by seekPlayer, and the precise-seek tip is offered on the first user-made cursor
 * change.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

class PreciseSeekListener implements RangeSeekListener {

    private long lastSeekTime;
    private long lastSeekPosition;
    final CutActivity activity;
    private boolean tipPending;

    PreciseSeekListener(CutActivity activity) {
        // lastSeekTime starting at 0 makes the first seekPlayer call always pass the 500 ms check.
        lastSeekTime = 0;
        lastSeekPosition = 0;
        this.activity=activity;
        this.tipPending=true;
    }

    @Override
    public void onLeftCursorChanged(RangeSeekBar seekBar, long value, boolean byUser) {
        if (activity.playState == 0) {
            seekPlayer((int) value);
            if (byUser) {
                showPreciseSeekTip();
            }
        }
    }

    @Override
    public void onRightCursorChanged(RangeSeekBar seekBar, long value, boolean byUser) {
        if (activity.playState == 0) {
            seekPlayer((int) value);
            if (byUser) {
                showPreciseSeekTip();
            }
        }
    }

    @Override
    public void onNeedleChanged(RangeSeekBar seekBar, long value, boolean byUser) {
        if (activity.playState == 1) {
            seekPlayer((int) value);
        }
    }

    /**
     * tipPending is cleared on the first call, so each listener instance tries at most once. The
     * tip then shows only while the persisted counter's returned value is at most 3.
     */
    private void showPreciseSeekTip() {
        if (tipPending) {
            tipPending = false;
            if (AppSettings.incrementPreciseSeekTipCount() <= 3) {
                CutActivity.callShowTip(activity, R.id.precise_seek_tip);
            }
        }
    }

    // seeks at most every 500 ms, unless the cursor jumped by more than a twentieth of the video
    private void seekPlayer(int position) {
        boolean shouldSeek = false;
        // lastSeekTime only moves here, so a seek caused by a large jump doesn't restart the 500
        // ms window.
        if (System.currentTimeMillis() - lastSeekTime >= 500L) {
            lastSeekTime = System.currentTimeMillis();
            shouldSeek = true;
        }

        // For example, with durationMs 60000 the threshold is 3000: a move of 4000 from the last
        // seek position seeks at once, even 100 ms after the previous seek.
        if (Math.abs(position - lastSeekPosition) > activity.durationMs / 20) {
            shouldSeek = true;
        }

        if (shouldSeek) {
            activity.videoView.seekTo(position);
            lastSeekPosition = position;
        }
    }
}
