package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class HideIfVisibleTask implements Runnable {
    final RecordCallback outer;

    HideIfVisibleTask(RecordCallback callback) {
        this.outer = callback;
    }

    public void run() {
        // Collapses the circle menu only when it is expanded, then makes the same manager call as
        // RecordPausedTask.
        if (this.outer.manager.circleMenu.isOpened()) {
            this.outer.manager.circleMenu.close(false);
        }
        this.outer.manager.updateIcons(14);
    }
}
