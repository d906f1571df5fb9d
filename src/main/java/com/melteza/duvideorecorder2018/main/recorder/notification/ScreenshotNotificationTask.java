/*
 * Runs on the background executor after a screenshot is saved, showing the screenshot notification
 * with the bitmap held by the save callback.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

class ScreenshotNotificationTask implements Runnable {

    final ScreenshotSaveCallback callback;

    ScreenshotNotificationTask(ScreenshotSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

        callback.listener.recorder.showScreenshotNotification(callback.screenshot);
    }
}
