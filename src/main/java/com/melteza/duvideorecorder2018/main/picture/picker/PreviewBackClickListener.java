/*
 * Closes the preview screen when the toolbar back button is tapped, returning to the screen that
 * started it.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;

class PreviewBackClickListener implements  View.OnClickListener {
    final MediaPreviewActivity activity;
    PreviewBackClickListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
