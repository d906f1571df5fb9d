/*
 * Delayed task that hides the resize handle and clears its shown flag. It does nothing if a drag
 * has locked the handle or the handle has not been built yet.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.view.View;

class HideHandleTask implements Runnable {
    final FloatingCameraView camera;

    HideHandleTask(FloatingCameraView camera) {
        this.camera = camera;
    }

    @Override
    public void run() {
        if (!FloatingCameraView.scaleHandleLocked && camera.scaleHandle != null) {
            camera.scaleHandle.setVisibility(View.INVISIBLE);
            camera.scaleHandleShown = false;
        }
    }
}
