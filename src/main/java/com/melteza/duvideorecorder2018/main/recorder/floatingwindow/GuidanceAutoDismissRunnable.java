/*
 * GuidanceWindow schedules this to run 5 s after the window appears. It logs, removes any further
 * pending copy of the owner's dismissTask from the handler, and dismisses the window.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import com.melteza.duvideorecorder2018.util.Logger;

class GuidanceAutoDismissRunnable implements Runnable {
    final GuidanceWindow owner;

    GuidanceAutoDismissRunnable(GuidanceWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info("FloatingWindow", "auto dismiss");
        owner.handler.removeCallbacks(owner.dismissTask);
        owner.dismiss();
    }
}
