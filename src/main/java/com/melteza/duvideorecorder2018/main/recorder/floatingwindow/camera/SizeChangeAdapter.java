/*
 * Connects the camera card's resize events to the floating window. It grows the window to the
 * maximum size when a drag starts and sets the final size only when the drag ends.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import com.melteza.duvideorecorder2018.R;

class SizeChangeAdapter implements SizeChangeListener {
    final CameraWindowController controller;

    SizeChangeAdapter(CameraWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onWindowSizeReset() {
        int maxSize = controller.context.getResources()
                .getDimensionPixelSize(R.dimen.durec_float_camera_window_size_max);
        controller.setWidth(maxSize);
        controller.setHeight(maxSize);
        controller.applyLayout();
    }

    @Override
    public void onResize(float newWidth, float newHeight, boolean applyChange) {
        // Events during the drag carry applyChange false and are ignored, so the window layout is
        // updated once per drag.
        if (applyChange) {
            controller.setWidth((int) newWidth);
            controller.setHeight((int) newHeight);
            controller.applyLayout();
        }
    }
}
