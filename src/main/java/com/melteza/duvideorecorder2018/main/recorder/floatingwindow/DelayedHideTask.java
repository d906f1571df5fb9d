package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * Passes the fixed value 14 to the manager and holds no other state.
 */
class DelayedHideTask implements Runnable {
    final RecordCallback outer;

    DelayedHideTask(RecordCallback callback) {
        this.outer = callback;
    }

    public void run() {
        this.outer.manager.updateIcons(14);
    }
}
