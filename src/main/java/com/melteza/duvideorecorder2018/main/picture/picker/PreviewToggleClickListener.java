/*
 * Forwards the preview fragment's toggle clicks to toggleOptions, which slides the toolbar and
 * option bar in or out.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;

class PreviewToggleClickListener implements  View.OnClickListener{
    final MediaPreviewActivity activity;
    PreviewToggleClickListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View v) {
        activity.toggleOptions();
    }
}
