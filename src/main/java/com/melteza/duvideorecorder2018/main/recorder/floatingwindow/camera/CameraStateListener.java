/*
 * Callbacks CameraController makes for opened, closed and error; opened arrives from
 * NotifyOpenedTask.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

public interface CameraStateListener {
    void onCameraClosed();

    void onCameraError();

    void onCameraOpened();
}
