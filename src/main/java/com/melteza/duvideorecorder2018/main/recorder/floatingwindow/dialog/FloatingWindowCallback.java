package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog;

/**
 * Told when the countdown shown by FloatingWindow.showAlert has run out.
 */
public interface FloatingWindowCallback {
    void onFloatingWindowRestart();
}
