package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.center;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.AnimationEndCallback;

/**
 * Ends a snap to the default edge: input comes back unless something else already took over.
 */
class DockEndCallback implements AnimationEndCallback {
    final FloatingCenterView owner;

    DockEndCallback(FloatingCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd() {
        if (owner.isDocked()) {
            owner.setDocked(false);
            owner.setInteractive(true);
        }
    }
}
