/*
 * Asks the user to confirm deleting the shown image; DeleteConfirmListener receives this listener
 * so the delete chain can reach the preview activity.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class PreviewDeleteClickListener implements  View.OnClickListener {
    final MediaPreviewActivity activity;
    PreviewDeleteClickListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        VideoActionHelper.showDeleteDialog(activity, new DeleteConfirmListener(this));
    }
}
