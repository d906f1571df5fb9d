/*
 * Turns horizontal drags on a view into fine moves of the range seek bar's selected cursor while
 * playback is stopped (playState 0). ACTION_DOWN records the start point and shows the
 * precise-seek hint in place of the start button. ACTION_MOVE shifts the cursor, updates the
 * offset and position labels and seeks the paused video. ACTION_UP or ACTION_CANCEL hides the hint
 * and records the drag.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.MotionEvent;
import android.view.View;

import com.melteza.duvideorecorder2018.util.ScreenUtils;

class CursorTouchListener implements View.OnTouchListener {
    final CutActivity activity;

    /**
     * downX and startCursor are per-gesture state set on ACTION_DOWN; each MOVE is measured from
     * them, not from the previous MOVE.
     */
    private float downX;
    private int startCursor;

    CursorTouchListener(CutActivity activity) {
        this.activity = activity;
        this.downX=0;
        this.startCursor=0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consume = true;
        if (activity.playState == 0 &&
                !CursorStatus.NONE.equals(activity.rangeSeekBar.getCursorStatus())) {
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (activity.precisePreviewTip.getVisibility() == View.VISIBLE) {
                        activity.precisePreviewTip.setVisibility(View.GONE);
                    }
                    downX = x;
                    startCursor = activity.rangeSeekBar.getSelectedCursorValue();
                    setHintVisible(true);
                    activity.seekOffsetView.setText(formatDelta(0));
                    activity.seekPositionView.setText(formatTime(startCursor));
                    break;

                case MotionEvent.ACTION_MOVE:
                    // dragging across the whole screen width moves the cursor by 2 seconds
                    int delta = (int) ((x - downX) / ScreenUtils.getScreenWidth() * 2 * 1000);
                    activity.rangeSeekBar.setSelectedCursorValue(delta + startCursor);
                    // The value is read back instead of using delta + startCursor, so the labels
                    // and the seek show what the seek bar actually holds.
                    int time = activity.rangeSeekBar.getSelectedCursorValue();
                    int offset = time - startCursor;
                    activity.seekOffsetView.setText(formatDelta(offset));
                    activity.seekPositionView.setText(formatTime(time));
                    activity.videoView.seekTo(time);
                    activity.videoView.pause();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setHintVisible(false);
                    activity.trackDrag();
                    break;

                default:
                    break;
            }
        } else {
            // Returning false lets other handlers get events while playing or with no cursor
            // selected; the hint is hidden in case it was left showing.
            consume = false;
            setHintVisible(false);
        }
        return consume;
    }

    /**
     * Each branch checks the current visibility first, so repeated calls don't toggle the start
     * button needlessly.
     */
    private void setHintVisible(boolean visible) {
        if (visible) {
            if (activity.seekPreciseContainer.getVisibility() != View.VISIBLE) {
                activity.seekPreciseContainer.setVisibility(View.VISIBLE);
                activity.startButton.setVisibility(View.GONE);
            }
        } else {
            if (activity.seekPreciseContainer.getVisibility() == View.VISIBLE) {
                activity.seekPreciseContainer.setVisibility(View.GONE);
                activity.startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Zero and positive values get an explicit "+", and negatives keep the "-" from formatting.
     * For example 1500 gives "+1.5" and -500 gives "-0.5"; the decimal separator follows the
     * default locale.
     */
    private String formatDelta(long value) {
        StringBuilder sb = new StringBuilder();
        if (value >= 0) {
            sb.append("+");
        }
        sb.append(String.format("%.1f", value / 1000f));
        return sb.toString();
    }

    /**
     * The seek bar maximum is the reference duration, falling back to ms itself when there is no
     * seek bar.
     */
    private String formatTime(long ms) {
        return RangeSeekBarContainer.formatTime(ms, activity.rangeSeekBar == null ? ms : activity.rangeSeekBar.getMax());
    }

}
