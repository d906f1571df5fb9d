/*
 * Hands the activity's picture path to its picture view, then queues FinishLoadRunnable on the UI
 * thread. An empty or null path only logs an error, so this task leaves the loading state and
 * disabled buttons as they are.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.text.TextUtils;

import com.melteza.duvideorecorder2018.util.Logger;

class LoadPicTask implements Runnable {
    final PictureEditActivity activity;

    LoadPicTask(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(activity.picPath)) {
            Logger.error(PictureEditActivity.TAG, "mPicPath is null");
        } else {
            activity.pictureView.setSrcPath(activity.picPath);

            activity.runOnUiThread(new FinishLoadRunnable(this));
        }
    }
}
