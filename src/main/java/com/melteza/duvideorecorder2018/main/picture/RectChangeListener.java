/*
 * Drops a finished crop once the crop frame moves. When a crop result exists, it is cleared, the
 * crop state reset and the buttons refreshed; otherwise nothing happens.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Rect;

import com.melteza.duvideorecorder2018.main.picture.ui.RectListener;

/**
 * 裁剪框变化监听器
 *
 */
class RectChangeListener implements RectListener {
    final PictureEditActivity activity;

    RectChangeListener(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRectChanged(Rect newRect) {
        if (activity.cropResult != null) {
            activity.cropResult = null;
            activity.resetCropState();
            activity.updateButtons();
        }
    }
}
