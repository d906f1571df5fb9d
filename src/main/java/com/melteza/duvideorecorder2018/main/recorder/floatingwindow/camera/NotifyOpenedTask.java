/*
 * Runs 150 ms after a successful startPreview. It tells the listener, if one is set, that the
 * camera is open, then broadcasts state_opened.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

class NotifyOpenedTask implements Runnable {
    final CameraController owner;

    NotifyOpenedTask(CameraController controller) {
        this.owner = controller;
    }

    public void run() {
        if (this.owner.stateListener != null) {
            this.owner.stateListener.onCameraOpened();
        }
        CameraController.broadcastState(this.owner.context, "state_opened");
    }
}
