package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

/**
 * Carries the size startPreview got, so configureTransform can run on the UI thread with it.
 */
class ConfigureTransformTask implements Runnable {
    final int height;
    final CameraController owner;
    final int width;

    ConfigureTransformTask(CameraController controller, int i, int i2) {
        this.owner = controller;
        this.width = i;
        this.height = i2;
    }

    public void run() {
        this.owner.configureTransform(this.width, this.height);
    }
}
