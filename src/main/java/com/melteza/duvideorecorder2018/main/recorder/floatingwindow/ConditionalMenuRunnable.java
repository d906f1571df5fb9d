/*
 * When run, makes the center view interactive again, but only if it was built with expanded set to
 * true; otherwise it does nothing.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class ConditionalMenuRunnable implements Runnable {
    final FloatingWindowManager owner;
    final boolean expanded;

    ConditionalMenuRunnable(FloatingWindowManager owner, boolean expanded) {
        this.owner = owner;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        if (expanded) {
            owner.centerView.setInteractive(true);
        }
    }
}
