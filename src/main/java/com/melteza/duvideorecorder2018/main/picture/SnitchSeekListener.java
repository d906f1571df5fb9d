/*
 * Writes the range bar's handle positions back into one item as adjusted cut lines, adding
 * savedTopY because the bar counts from the saved top. For example, a saved top of 100 and a lower
 * handle at 30 give adjustTopY 130. Touch ends that are not taps are reported to the activity.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.main.picture.ui.RangeSeekBar;
import com.melteza.duvideorecorder2018.main.picture.ui.RangeSeekBarListener;

class SnitchSeekListener implements RangeSeekBarListener {
    final SnitchAdapter adapter;
    final SnitchItem item;

    SnitchSeekListener(SnitchAdapter adapter, SnitchItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onTouchEnd(boolean isLeft, boolean isTap) {
        if (!isTap) {
            adapter.activity.onSliderTouchEnd();
        }
    }

    @Override
    public void onLowerChanged(RangeSeekBar rangeSeekBar, int min, boolean fromUser) {
        item.adjustTopY = item.savedTopY + min;
    }

    @Override
    public void onUpperChanged(RangeSeekBar rangeSeekBar, int max, boolean fromUser) {
        item.adjustBottomY = item.savedTopY + max;
    }
}
