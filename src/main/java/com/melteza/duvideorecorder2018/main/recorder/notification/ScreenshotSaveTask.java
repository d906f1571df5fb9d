/*
 * Background job that writes a bitmap through LocalScreenshotOperator.saveBitmapToFile. It hands
 * the resulting path to the callback on the UI thread by posting a ScreenshotCallbackTask.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

final class ScreenshotSaveTask implements Runnable {
    final Bitmap bitmap;
    final ScreenshotCallback callback;

    ScreenshotSaveTask(Bitmap bitmap, ScreenshotCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    public void run() {
        String screenshotPath = LocalScreenshotOperator.saveBitmapToFile(bitmap);
        if (callback != null) {
            // The callback is posted even when the path is null, so callers must handle a failed
            // save.
            BackgroundExecutor.runOnUiThread(new ScreenshotCallbackTask(this, screenshotPath));
            // Success is reported only when a callback was supplied and the save gave a path.
            if (screenshotPath != null) {
                LocalScreenshotOperator.reportScreenshotSuccess();
            }
        }

    }
}
