package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * When run, stops recording through the owner's manager.
 */
class StopRecordingRunnable implements Runnable {
    final EdgeSnapListener owner;

    StopRecordingRunnable(EdgeSnapListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.stopRecording();
    }
}
