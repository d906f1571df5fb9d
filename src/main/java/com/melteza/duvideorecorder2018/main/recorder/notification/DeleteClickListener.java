/*
 * Handles the Delete action button of the heads-up window. With a video path set, it passes the
 * path to VideoActionHelper.confirmVideoDelete, then dismisses the window and cancels its
 * notification; with a null path it only logs.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.util.LogHelper;

class DeleteClickListener implements View.OnClickListener {
    final HeadsUpWindow owner;

    DeleteClickListener(HeadsUpWindow owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.videoPath != null) {
            VideoActionHelper.confirmVideoDelete(owner.context, owner.videoPath, "record_details");
            // Dismissal and cancellation run as soon as the helper call returns, without waiting
            // for any answer the user gives.
            owner.scheduleDismiss(0);
            owner.cancelNotification();
        } else {
            LogHelper.info(HeadsUpWindow.TAG, "DELETE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
        }

    }
}
