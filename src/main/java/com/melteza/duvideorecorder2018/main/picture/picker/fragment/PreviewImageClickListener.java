package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.view.View;

/**
 * A tap on a page shows or hides the host's bars.
 */
class PreviewImageClickListener implements View.OnClickListener {

    final MediaPreviewFragment fragment;

    PreviewImageClickListener(MediaPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.toggleListener != null) {
            fragment.toggleListener.onClick(v);
        }
    }
}
