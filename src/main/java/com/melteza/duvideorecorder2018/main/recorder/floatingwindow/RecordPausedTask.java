/*
 * Calls manager.updateIcons(14) through the record callback and does nothing else.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class RecordPausedTask implements Runnable {
    final RecordCallback outer;

    RecordPausedTask(RecordCallback callback) {
        this.outer = callback;
    }

    public void run() {
        this.outer.manager.updateIcons(14);
    }
}
