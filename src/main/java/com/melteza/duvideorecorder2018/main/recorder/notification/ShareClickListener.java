/*
 * Handles the Share action. With a video path it calls VideoActionHelper.shareExistingVideo, then
 * dismisses the window and cancels notification 202; with a null path it only logs and the window
 * stays open.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.util.LogHelper;

class ShareClickListener implements View.OnClickListener {
    final HeadsUpWindow owner;

    ShareClickListener(HeadsUpWindow owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.videoPath != null) {
            VideoActionHelper.shareExistingVideo(owner.context, owner.videoPath);
            owner.scheduleDismiss(0);
            owner.cancelNotification();
        } else {
            LogHelper.info(HeadsUpWindow.TAG, "SHARE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
        }

    }
}
