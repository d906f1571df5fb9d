/*
 * Shares the currently shown image through the video share helper, passing its path, then records
 * a share event tagged with the preview source.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class PreviewShareClickListener implements   View.OnClickListener {
    final MediaPreviewActivity activity;
    PreviewShareClickListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        VideoActionHelper.shareVideo(activity, activity.getCurrentPath());
        activity.trackShareImage();
    }
}
