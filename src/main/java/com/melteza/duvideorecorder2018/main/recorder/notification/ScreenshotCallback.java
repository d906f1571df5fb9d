/*
 * Receives the saved screenshot path, or null when nothing was saved.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

interface ScreenshotCallback {
    void onScreenshotSaved(String path);
}
