/*
 * Drives a once-per-second check of the floating window's center view, using a FadeHandler and the
 * lastActionTime timestamp. checkState classifies the window. With the circle menu hidden for over
 * 5 s, it hides the menu again and fades the center. With the center fully shown for over 5 s, it
 * fades it. When the center is half faded, recording is absent or paused, and 3 s have passed, it
 * restores the center. Each action restarts the timestamp, so the next step needs a fresh delay.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;

/**
 * Fades the center view of the floating window when it has not been used for a while.
 */
class AutoFadeController {
    final FloatingWindowManager owner;
    private Handler handler;
    private long lastActionTime = -1;

    AutoFadeController(FloatingWindowManager owner) {
        this.owner = owner;
        // Looper.myLooper() is the constructing thread's looper, so the controller must be built
        // on a thread that has one; all checks then run on that thread.
        handler = new FadeHandler(this, Looper.myLooper(), owner);

        startTimer();
    }

    void startTimer() {
        setFaded(false);
        lastActionTime = System.currentTimeMillis();

        // reset timer
        handler.removeMessages(1);
        // The first check fires 1 s later. Removing pending what=1 messages first keeps a single
        // chain of checks, because FadeHandler re-posts after every message it handles.
        handler.sendEmptyMessageDelayed(1, 1000);

        lastActionTime = System.currentTimeMillis();
        setFaded(false);
    }

    void stopTimer() {
        handler.removeMessages(1);
    }

    final void checkState() {
        // States 3 and 4, where the center view is not visible, match no branch, so nothing
        // happens for them.
        if (currentState() == 0) { // menu hidden
            if (hasElapsed(5000L)) {
                owner.circleMenu.setHidden(true);
                setFaded(true);
                lastActionTime = System.currentTimeMillis();
            }
        } else if (currentState() == 1) {
            if (hasElapsed(5000L)) {
                setFaded(true);
                lastActionTime = System.currentTimeMillis();
            }
        } else if ((owner.recordService == null || owner.recordService.isPaused()) && currentState() == 2) {
            // center faded
            if (hasElapsed(3000L)) {
                // Example: center at alpha 0.5 while paused, last action 3.2 s ago:
                // hasElapsed(3000) is true, so alpha returns to 1 and restoreCenter runs.
                setFaded(false);
                owner.restoreCenter();
                lastActionTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Gets the state of window: 0 when the menu is hidden, 2 when the center is faded,
     * 3 or 4 when the center is not visible, 1 otherwise.
     */
    private int currentState() {
        int state;
        if (owner.circleMenu.isHidden()) {
            state = 0;
        } else {
            if (!owner.centerView.isVisible()) {
                // the center is hidden or not visible
                if (isMenuOpen()) {
                    state = 3;
                } else {
                    state = 4;
                }
            } else {
                // Only an alpha of exactly 0.5, the value setFaded animates to, counts as faded;
                // alphas caught mid-animation fall into state 1.
                if (owner.centerView.getAlpha() != 1.0f && owner.centerView.getAlpha() == 0.5f) {
                    state = 2;
                } else {
                    state = 1;
                }
            }
        }

        return state;
    }

    private boolean isMenuOpen() {
        return owner.centerView.isMenuOpen();
    }

    void setFaded(boolean faded) {
        if (faded) {
            owner.centerView.animate()
                    .alpha(0.5f)
                    .setDuration(300)
                    .start();
        } else {
            // Un-fading is immediate, while fading animates over 300 ms.
            owner.centerView.setAlpha(1.0f);
        }
    }

    private boolean hasElapsed(long millis) {
        // Strictly greater than: exactly 5000 ms after the last action does not yet count.
        return System.currentTimeMillis() - lastActionTime > millis;
    }
}
