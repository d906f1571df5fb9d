/*
 * Hides the opening tip after the camera opens; it is run on the UI thread.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.view.View;

class HideTipTask implements Runnable {
    final FloatingCameraView camera;

    HideTipTask(FloatingCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        camera.tipView.setVisibility(View.GONE);
    }
}
