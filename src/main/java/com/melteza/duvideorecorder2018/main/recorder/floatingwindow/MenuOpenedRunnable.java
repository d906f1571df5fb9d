/*
 * Reads the record icon's on-screen location and opens a GuidanceWindow aimed at it, using the
 * owner's application context; MenuStateListener posts this 200 ms after the menu opens.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.graphics.Point;

import com.melteza.duvideorecorder2018.util.ScreenUtils;

class MenuOpenedRunnable implements Runnable {
    final MenuStateListener owner;

    MenuOpenedRunnable(MenuStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // get the location of record icon
        Point anchor = ScreenUtils.getLocationOnScreen(owner.owner.recordIcon);
        GuidanceWindow guidance = new GuidanceWindow(owner.owner.appContext, anchor);
        guidance.show();
    }
}
