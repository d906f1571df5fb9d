/*
 * Carries a state code captured at construction and passes it to the owner's updateIcons when it
 * runs later.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class DeferredStateRunnable implements Runnable {
    final FloatingWindowManager owner;
    final int state;

    DeferredStateRunnable(FloatingWindowManager owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        owner.updateIcons(state);
    }
}
