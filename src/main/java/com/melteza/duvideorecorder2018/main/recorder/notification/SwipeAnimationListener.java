/*
 * Decides what happens after each swipe animation of the heads-up card, based on the alpha the
 * animation ended at.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.animation.Animator;

class SwipeAnimationListener implements Animator.AnimatorListener {
    final HeadsUpWindow owner;
    final float targetAlpha;

    SwipeAnimationListener(HeadsUpWindow owner, float targetAlpha) {
        this.owner = owner;
        this.targetAlpha = targetAlpha;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // An exact float compare works because a fade-out target is either the literal 0 or a
        // value clamped to 0 by moveSwipe. In that case the card is closed at once and its
        // velocity tracker is released.
        if (targetAlpha == 0.0F) {
            owner.scheduleDismiss(0);
            if (owner.velocityTracker != null) {
                owner.velocityTracker.clear();

                try {
                    owner.velocityTracker.recycle();
                } catch (IllegalStateException ignored) {
                }
                owner.velocityTracker = null;
            }
        } else {
            // Any visible end state, such as a snap back to alpha 1 or a partial drag step,
            // restarts the 5-second auto-dismiss.
            owner.scheduleDismiss(5000);
        }

    }

    /**
     * Cancel does nothing here, so a cancelled animation neither dismisses the card nor re-arms
     * the timer.
     */
    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
}
