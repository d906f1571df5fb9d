/*
 * Forwards the floating window's restart callback to the shared RecorderController, which notifies
 * its listeners and then schedules a new projection request.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog.FloatingWindowCallback;

class FloatingWindowListener implements FloatingWindowCallback {
    final RecorderController controller;

    FloatingWindowListener(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onFloatingWindowRestart() {
        this.controller.onFloatingWindowRestart();
    }
}
