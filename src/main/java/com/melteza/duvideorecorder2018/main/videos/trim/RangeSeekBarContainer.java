package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the RangeSeekBar and three TextViews that follow its cursors: the left cursor's time, the
 * selected duration and the right cursor's time, in that order among its descendants.
 */
public class RangeSeekBarContainer extends LinearLayout {
    RangeSeekBar seekBar;
    TextView leftText;
    TextView durationText;
    TextView rightText;
    long leftValue;
    long rightValue;
    long initialRightValue;

    public RangeSeekBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        post(new ContainerInitTask(this));
    }

    void initSeekBar() {
        List<View> bars = new ArrayList<>();
        collect(this, RangeSeekBar.class, bars);
        if (!bars.isEmpty()) {
            seekBar = (RangeSeekBar) bars.get(0);
            // ContainerInitTask sets it back, which fills the texts without moving the cursor.
            initialRightValue = seekBar.getRightCursorValue();
            seekBar.addCursorListener(new ContainerSeekListener(this));
        }
    }

    void initTextViews() {
        List<View> texts = new ArrayList<>();
        collect(this, TextView.class, texts);
        if (texts.size() >= 3) {
            leftText = (TextView) texts.get(0);
            durationText = (TextView) texts.get(1);
            rightText = (TextView) texts.get(2);
        }
    }

    private static void collect(ViewGroup group, Class<?> type, List<View> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                found.add(child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, type, found);
            }
        }
    }

    /**
     * Minutes, seconds and tenths ("01:05.3"), with hours in front when the video lasts an hour or
     * more ("1:01:05.3").
     */
    static String formatTime(long ms, long maxMs) {
        long seconds = ms / 1000;
        long tenths = ms % 1000 / 100;
        if (maxMs >= 3600000L) {
            return String.format("%d:%02d:%02d.%d", seconds / 3600, seconds / 60 % 60, seconds % 60, tenths);
        }
        return String.format("%02d:%02d.%d", seconds / 60, seconds % 60, tenths);
    }

    /**
     * Seconds with one decimal, e.g. 5500 gives "5.5s".
     */
    static String formatDuration(long ms) {
        return String.format("%.1fs", ms / 1000f);
    }
}
