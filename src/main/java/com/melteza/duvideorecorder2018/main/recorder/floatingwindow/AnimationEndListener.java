/*
 * Runs the owner's one-shot pendingAction when an animation ends, then clears it and marks the
 * owner's animationEnded flag.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final EdgeSnapListener owner;

    AnimationEndListener(EdgeSnapListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (owner.pendingAction != null) {
            owner.pendingAction.run();
            // Cleared after running, so an action that sets a new pendingAction from inside itself
            // has that new action discarded here.
            owner.pendingAction = null;
        }
        owner.animationEnded = true;
    }
}
