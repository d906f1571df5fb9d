/*
 * Callbacks fired when a RangeSeekBar's left cursor, right cursor or needle changes, with the new
 * value and a flag.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

public interface RangeSeekListener {

    void onLeftCursorChanged(RangeSeekBar seekBar, long value, boolean btnPress);
    void onRightCursorChanged(RangeSeekBar seekBar, long value, boolean btnPress);
    void onNeedleChanged(RangeSeekBar seekBar, long value, boolean btnPress);
}
