/*
 * Translates recorder lifecycle events into the RecordNotification's state, countingDown flag,
 * videoPath and screenshot flow, refreshing the notification after each state change. Start and
 * resume set RECORDING, pause sets PAUSED, and stop, error and finish set STOPPED. Several
 * callbacks do nothing.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.main.recorder.RecorderEventListener;

import java.util.Locale;

class RecordStateListener implements RecorderEventListener {

    final RecordNotification recorder;

    RecordStateListener(RecordNotification recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStart() {
        Logger.log("RecNotification", "onRecordStart");
        recorder.state = RecordingState.RECORDING;
        recorder.refreshNotification();
    }

    @Override
    public void onPause() {
        Logger.log("RecNotification", "onRecordPause");
        recorder.state = RecordingState.PAUSED;
        recorder.refreshNotification();

    }

    @Override
    public void onResume() {
        Logger.log("RecNotification", "onRecordResume");
        recorder.state = RecordingState.RECORDING;
        recorder.refreshNotification();

    }

    @Override
    public void onStop() {
        Logger.log("RecNotification", "onRecordCancel");
        recorder.state = RecordingState.STOPPED;
        recorder.refreshNotification();

    }

    @Override
    public void onPermissionResult(int result) {

    }

    @Override
    public void onError(int error) {
        Logger.log("RecNotification", "onRecordError");
        recorder.state = RecordingState.STOPPED;
        recorder.refreshNotification();

    }

    @Override
    public void onStorageLow() {
        // countingDown stays true from a low-storage warning until onRecordRestart clears it.
        recorder.countingDown = true;

    }

    @Override
    public void onFinished(int type, String path, long duration) {
        Logger.log("RecNotification", "onRecordStop");
        recorder.state = RecordingState.STOPPED;
        recorder.refreshNotification();
        // A null path still stops and refreshes but shows no finished-recording notification.
        // videoPath is assigned before showRecordNotification runs.
        if (path != null) {
            recorder.videoPath = path;
            recorder.showRecordNotification();
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRotationChanged(int oldRotation, int newRotation) {

    }

    @Override
    public void onRecordRestart() {
        recorder.countingDown = false;

    }

    @Override
    public void onTick(long tick) {

    }

    @Override
    public void onLocaleChanged(Locale locale) {
        // The state is left unchanged; only a refresh is done.
        recorder.refreshNotification();
    }

    @Override
    public void onScreenshot(Bitmap bmp) {
        // The bitmap is kept in the callback so that the screenshot notification can show it after
        // the file is saved.
        LocalScreenshotOperator.saveScreenshot(bmp, new ScreenshotSaveCallback(this, bmp));
    }
}
