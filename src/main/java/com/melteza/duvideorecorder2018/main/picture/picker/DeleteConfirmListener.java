/*
 * Runs when the user confirms the delete dialog on the preview screen. It records the delete
 * event, then hands the file removal to a background thread so the click returns at once.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

class DeleteConfirmListener implements DialogClickListener {
    final PreviewDeleteClickListener clickListener;
    DeleteConfirmListener(PreviewDeleteClickListener deleteCallback) {
        this.clickListener=deleteCallback;
    }
    @Override
    public void onClick(ConfirmDialog dialog, int which) {
        clickListener.activity.trackDeleteImage();
        // DeleteImageRunnable reaches the preview activity back through this listener's
        // clickListener field.
        BackgroundExecutor.execute(new DeleteImageRunnable(this));
    }
}
