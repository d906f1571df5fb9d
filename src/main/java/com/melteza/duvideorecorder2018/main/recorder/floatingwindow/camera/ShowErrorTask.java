/*
 * Runs on the UI thread after a camera error. It removes the opening tip so it no longer covers
 * the preview area, then shows the error message as a toast.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class ShowErrorTask implements Runnable {

    final FloatingCameraView camera;

    ShowErrorTask(FloatingCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        camera.tipView.setVisibility(View.GONE);
        ToastUtils.show(camera.getContext(), R.string.durec_camera_window_error);
    }
}
