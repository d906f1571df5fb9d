package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {
    final EdgeSnapListener window;

    AnimationEndListener(EdgeSnapListener owner) {
        this.window = owner;
    }

    /**
     * The pending action runs at most once, because it is cleared after it runs and a later end
     * finds null. animationEnded is set only after the action returns.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (window.pendingAction != null) {
            window.pendingAction.run();
            window.pendingAction = null;
        }
        window.animationEnded = true;
    }
}
