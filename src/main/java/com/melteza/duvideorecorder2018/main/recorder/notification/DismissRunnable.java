/*
 * Runnable posted on the window's handler, so that a delayed or immediate post closes the heads-up
 * window.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

class DismissRunnable implements Runnable {
    final HeadsUpWindow owner;

    DismissRunnable(HeadsUpWindow owner) {
        this.owner = owner;
    }

    public void run() {
        owner.dismiss();
    }
}
