/*
 * Touch listener for the resize arrow that passes every event to FloatingCameraView.onScaleTouch.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.view.MotionEvent;
import android.view.View;

class HandleTouchListener implements View.OnTouchListener {
    final FloatingCameraView camera;

    HandleTouchListener(FloatingCameraView camera) {
        this.camera = camera;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // won't intercept event
        camera.requestDisallowInterceptTouchEvent(true);
        camera.onScaleTouch(v, event);

        // Returning true consumes the down event, so the move and up events that follow reach this
        // listener.
        return true;
    }
}
