/*
 * When an animation ends, makes the center view interactive again, runs the optional callback, and
 * then locks the circle menu, so the lock always follows the callback.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

class CompletionCallback implements AnimationEndCallback {
    final FloatingWindowManager owner;
    final Runnable callback;

    CompletionCallback(FloatingWindowManager owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd() {
        owner.centerView.setInteractive(true);
        if (callback != null) {
            callback.run();
        }
        owner.circleMenu.setLocked(true);
    }
}
