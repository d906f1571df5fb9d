/*
 * Posted a second apart by FloatingWindow; each run advances the countdown through onTick.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog;

class CountdownTickTask implements Runnable {
    final FloatingWindow window;

    CountdownTickTask(FloatingWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.onTick();
    }
}
