/*
 * Mirrors the circle menu's open and close lifecycle on the center view. The center is
 * non-interactive during the opening and closing transitions and interactive once either one
 * finishes. Finishing the open also shows the countdown view and, while the camera guide setting
 * is on, posts MenuOpenedRunnable 200 ms later to show the guidance. Finishing the close hides the
 * countdown.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.util.Logger;

class MenuStateListener implements com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.MenuStateListener {
    final FloatingWindowManager owner;

    MenuStateListener(FloatingWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void onOpened() {
        Logger.info("FloatingWindowManager", "menu opened");
        owner.centerView.setInteractive(true);
        owner.countdownView.show();
        if (AppSettings.isShowCameraGuide()) {
            // The guidance is posted on the center view's queue with a delay instead of being
            // shown inside the callback.
            owner.centerView.postDelayed(new MenuOpenedRunnable(this), 200);
        }
    }

    @Override
    public void onOpening() {
        Logger.info("FloatingWindowManager", "menu opening");
        owner.centerView.setInteractive(false);
    }

    @Override
    public void onClosed() {
        Logger.info("FloatingWindowManager", "menu closed");
        owner.centerView.setInteractive(true);
        owner.countdownView.hide();
    }

    @Override
    public void onClosing() {
        Logger.info("FloatingWindowManager", "menu closing");
        owner.centerView.setInteractive(false);
    }
}
