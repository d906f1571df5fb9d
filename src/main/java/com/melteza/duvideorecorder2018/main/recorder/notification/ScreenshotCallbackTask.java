/*
 * Runnable that delivers a saved screenshot path, or null on failure, to the parent task's
 * callback. It is posted to the UI thread only when that callback is non-null.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

class ScreenshotCallbackTask implements Runnable {
    final ScreenshotSaveTask parent;
    final String path;

    ScreenshotCallbackTask(ScreenshotSaveTask parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    public void run() {
        parent.callback.onScreenshotSaved(path);
    }
}
