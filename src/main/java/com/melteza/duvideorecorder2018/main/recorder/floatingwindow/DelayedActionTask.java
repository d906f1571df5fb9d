package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * Stores the delay when built, so a later run passes that same value back to the callback.
 */
class DelayedActionTask implements Runnable {
    final long delay;
    final RecordCallback outer;

    DelayedActionTask(RecordCallback callback, long j) {
        this.outer = callback;
        this.delay = j;
    }

    public void run() {
        this.outer.setElapsedTime(this.delay);
    }
}
