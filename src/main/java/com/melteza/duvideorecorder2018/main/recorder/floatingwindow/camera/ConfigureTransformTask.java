/*
 * Carries the view size captured in startPreview, so the TextureView transform is rebuilt on the
 * UI thread, where startPreview posts it.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

class ConfigureTransformTask implements Runnable {
    final int height;
    final CameraController owner;
    final int width;

    ConfigureTransformTask(CameraController controller, int width, int height) {
        this.owner = controller;
        this.width = width;
        this.height = height;
    }

    public void run() {
        this.owner.configureTransform(this.width, this.height);
    }
}
