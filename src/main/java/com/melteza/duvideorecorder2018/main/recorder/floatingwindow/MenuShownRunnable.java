/*
 * Runs after the menu finishes showing from a center click. It re-enables the center view that
 * CenterClickListener made non-interactive, locks the circle menu, and reports the open event.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class MenuShownRunnable implements Runnable {
    final CenterClickListener owner;

    MenuShownRunnable(CenterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.centerView.setInteractive(true);
        owner.owner.circleMenu.setLocked(true);
        owner.owner.statusReporter.reportOpen();
    }
}
