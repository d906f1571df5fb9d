/*
 * Click listener for the camera card that toggles the resize handle by flipping the view's shown
 * flag on each tap.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.view.View;

class ScaleHandleClickListener implements View.OnClickListener {
    final FloatingCameraView camera;

    ScaleHandleClickListener(FloatingCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void onClick(View v) {
        camera.setScaleHandleVisibility(!camera.scaleHandleShown);
    }
}
