/*
 * Keeps a RangeSeekBarContainer's labels in step with its seek bar. Each left or right cursor
 * change stores the value, formats that cursor's time against the seek bar maximum, and shows the
 * selected length as right minus left. Needle changes are ignored.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

class ContainerSeekListener implements RangeSeekListener {

    final RangeSeekBarContainer container;

    ContainerSeekListener(RangeSeekBarContainer container) {
        this.container = container;
    }

    @Override
    public void onLeftCursorChanged(RangeSeekBar seekBar, long value, boolean btnPress) {
        container.leftValue = value;
        // The seek bar maximum is the reference duration for formatting; without a seek bar, the
        // value itself is used.
        long duration = container.seekBar != null ? container.seekBar.getMax() : value;
        container.leftText.setText(RangeSeekBarContainer.formatTime(container.leftValue, duration));
        // The length is recomputed from both stored values, for example right 7000 minus left 2000
        // gives formatDuration(5000).
        container.durationText.setText(RangeSeekBarContainer.formatDuration(container.rightValue - container.leftValue));
    }

    @Override
    public void onRightCursorChanged(RangeSeekBar seekBar, long value, boolean btnPress) {
        container.rightValue = value;
        long duration = container.seekBar != null ? container.seekBar.getMax() : value;
        container.rightText.setText(RangeSeekBarContainer.formatTime(container.rightValue, duration));
        container.durationText.setText(RangeSeekBarContainer.formatDuration(container.rightValue - container.leftValue));
    }

    @Override
    public void onNeedleChanged(RangeSeekBar seekBar, long value, boolean btnPress) {
        //do nothing
    }
}
