package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * Stores the tick time when built, so a later run passes that same value back to the callback.
 */
class TickTask implements Runnable {
    final long time;
    final RecordCallback outer;

    TickTask(RecordCallback callback, long time) {
        this.outer = callback;
        this.time = time;
    }

    public void run() {
        this.outer.setElapsedTime(this.time);
    }
}
