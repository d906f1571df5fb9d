/*
 * Handles the result of saving a screenshot. An empty or null path shows an error toast; otherwise
 * the path is stored on the recorder and the notification is shown from a background task.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class ScreenshotSaveCallback implements ScreenshotCallback {
    final RecordStateListener listener;
    final Bitmap screenshot;

    ScreenshotSaveCallback(RecordStateListener listener, Bitmap screenshot) {
        this.listener = listener;
        this.screenshot = screenshot;
    }

    @Override
    public void onScreenshotSaved(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(R.string.durec_save_screenshot_error);
        } else {
            // The path is stored before the task is queued, so it is already set when the task
            // runs.
            listener.recorder.screenshotPath = path;
            BackgroundExecutor.execute(new ScreenshotNotificationTask(this));
        }
    }
}
