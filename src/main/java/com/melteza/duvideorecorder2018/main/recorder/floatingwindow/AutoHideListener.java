package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * Told when a finger touches a floating window and when it lifts.
 */
public interface AutoHideListener {
    void onTouchDown();

    void onTouchUp();
}
