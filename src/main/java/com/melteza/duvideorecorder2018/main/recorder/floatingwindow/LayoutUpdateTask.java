/*
 * Runs on the circle menu's queue for each drag move. It first repositions the menu, then
 * re-checks the snap using the captured layout params.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.WindowManager;

class LayoutUpdateTask implements Runnable {
    final EdgeSnapListener outer;
    final WindowManager.LayoutParams params;

    LayoutUpdateTask(EdgeSnapListener edgeSnapListener, WindowManager.LayoutParams layoutParams) {
        this.outer = edgeSnapListener;
        this.params = layoutParams;
    }

    public void run() {
        this.outer.manager.circleMenu.updatePosition();
        this.outer.updateSnapState(this.params);
    }
}
