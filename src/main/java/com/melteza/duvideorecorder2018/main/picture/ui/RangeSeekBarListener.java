package com.melteza.duvideorecorder2018.main.picture.ui;

/**
 * Receives the moves of a RangeSeekBar's two sliders, in bar values (0 = top of the bar's scope).
 */
public interface RangeSeekBarListener {
    void onTouchEnd(boolean isTop, boolean isTap);

    void onLowerChanged(RangeSeekBar rangeSeekBar, int min, boolean fromUser);

    void onUpperChanged(RangeSeekBar rangeSeekBar, int max, boolean fromUser);
}
