package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Gives clicks back to the window and runs the callback, if any, once the move ends.
 */
class AnimateYEndListener extends AnimatorListenerAdapter {
    final AbstractFloatingWindow window;
    final AnimationEndCallback callback;

    AnimateYEndListener(AbstractFloatingWindow window, AnimationEndCallback callback) {
        this.window = window;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        window.view.setClickable(true);
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }
}
