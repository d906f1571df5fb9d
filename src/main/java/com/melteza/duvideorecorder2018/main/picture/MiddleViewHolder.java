/*
 * Holds the views of one seam row: two button groups, one shown at a time, and their four buttons,
 * which MiddleAdapter looks up and assigns after construction.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;

import com.melteza.duvideorecorder2018.main.picture.ui.ItemViewHolder;

/**
 * 剪刀List的ViewHolder
 *
 */
class MiddleViewHolder extends ItemViewHolder {
    final PictureCompositionActivity activity;

    View scissors1Container;
    View scissors1Button;
    View resetButton;
    View scissors2Container;
    View scissors2Button;
    View cancelButton;

    MiddleViewHolder(PictureCompositionActivity activity, View v) {
        super(v);
        this.activity = activity;
    }
}
