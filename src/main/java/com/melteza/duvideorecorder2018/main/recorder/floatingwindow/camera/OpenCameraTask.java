package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.hardware.Camera;
import android.util.Log;

import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.Logger;

class OpenCameraTask implements Runnable {
    final int height;
    final CameraController owner;
    final int width;

    OpenCameraTask(CameraController controller, int width, int height) {
        this.owner = controller;
        this.width = width;
        this.height = height;
    }

    /**
     * Runs on the background executor. If the open fails, the stack trace is logged as
     * "camera_err" and an error is reported.
     */
    public void run() {
        Logger.debug(CameraController.TAG, "Camera open....");
        try {
            this.owner.camera = Camera.open(this.owner.cameraId);
        } catch (RuntimeException e) {
            EventTracker.getInstance().logEvent("record_details", "camera_err", Log.getStackTraceString(e));
            e.printStackTrace();
            this.owner.notifyError();
            return;
        }
        Logger.debug(CameraController.TAG, "Camera open over....");
        // Without a state listener the camera stays open, but no preview starts and no opened
        // notice is sent; a preview that fails to start reports an error instead.
        if (this.owner.stateListener != null && this.owner.camera != null
                && this.owner.startPreview(this.width, this.height)) {
            this.owner.scheduleOpenedNotification();
        }
    }
}
