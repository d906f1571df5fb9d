/*
 * Callbacks that a resizing camera card sends to the window that hosts it.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

interface SizeChangeListener {
    void onWindowSizeReset();

    void onResize(float newWidth, float newHeight, boolean applyChange);
}
