/*
 * Calls manager.updateIcons(14) and then the callback's restoreWindow, so the icons are refreshed
 * before the window is restored.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class ShowMenuTask implements Runnable {
    final RecordCallback outer;

    ShowMenuTask(RecordCallback callback) {
        this.outer = callback;
    }

    public void run() {
        this.outer.manager.updateIcons(14);
        this.outer.restoreWindow();
    }
}
