/*
 * Handles the Watch action and taps on the card. With a video path it plays the video through
 * VideoActionHelper with source "notification", then dismisses the window and cancels notification
 * 202; with a null path it only logs.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.util.LogHelper;

class WatchClickListener implements View.OnClickListener {
    final HeadsUpWindow owner;

    WatchClickListener(HeadsUpWindow owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.videoPath != null) {
            VideoActionHelper.playVideoByPath(owner.context, owner.videoPath, "notification");
            owner.scheduleDismiss(0);
            owner.cancelNotification();
        } else {
            LogHelper.info(HeadsUpWindow.TAG, "WATCH VIDEO EXCEPTION: VIDEO PATH IS NULL!");
        }

    }
}
