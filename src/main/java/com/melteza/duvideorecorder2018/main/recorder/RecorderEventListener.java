/*
 * Adds controller-level events to the recording callbacks: rotation, screenshots, locale changes,
 * low storage and restarts, all delivered by RecorderController or its helper classes.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.media.RecordListener;

import java.util.Locale;

public interface RecorderEventListener extends RecordListener {
    void onRotationChanged(int rotation, int orientation);

    void onScreenshot(Bitmap bitmap);

    void onLocaleChanged(Locale locale);

    void onStorageLow();

    void onRecordRestart();
}
