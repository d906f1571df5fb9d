package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.View;

import com.melteza.duvideorecorder2018.util.Logger;

class ControlClickListener implements View.OnClickListener {
    final FloatingWindowManager owner;

    ControlClickListener(FloatingWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // With no record service, every click is dropped and only logged.
        if (owner.recordService == null) {
            // we cannot ensure the service exists
            Logger.error("FloatingWindowManager", "the record service is null");
            return;
        }

        if (owner.circleMenu.isTransitioning()) {
            // we should wait for the menu to complete
            return;
        }

        // Views are matched by identity. A view matching none of the items still reaches
        // setAutoHide(false). The extra item opens the app (idle) or stops the recording; the
        // screenshot item's takeScreenshot hides the menu and takes the screenshot.
        if (view == owner.recordItem) {
            owner.onRecordButtonClick();
        } else if (view == owner.extraItem) {
            owner.onHomeOrStopClick();
        } else if (view == owner.cameraItem) {
            owner.toggleCamera();
        } else if (view == owner.screenshotItem) {
            owner.takeScreenshot();
        }

        // Every click that passes both guards turns auto hide off.
        owner.setAutoHide(false);
    }
}
