/*
 * Recomputes the circle menu's radius and item angles, unlocks the menu, and sets the center
 * view's angle back to 0.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class ResetRunnable implements Runnable {
    final FloatingWindowManager owner;

    ResetRunnable(FloatingWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateRadius();
        owner.updateAngles();
        owner.circleMenu.setLocked(false);
        owner.centerView.setAngle(0);
    }
}
