package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

/**
 * When run, stops recording through the owner's window.
 */
class WindowTaskRunnable implements Runnable {
    final EdgeSnapListener window;

    WindowTaskRunnable(EdgeSnapListener owner) {
        this.window = owner;
    }

    @Override
    public void run() {
        window.window.stopRecording();
    }
}
