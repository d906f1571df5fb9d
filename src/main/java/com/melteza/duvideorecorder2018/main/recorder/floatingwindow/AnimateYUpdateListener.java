/*
 * Update listener for an integer ValueAnimator that slides a floating window vertically while its
 * X stays fixed.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.ValueAnimator;

/**
 * Moves the window's Y to each animated value.
 */
class AnimateYUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AbstractFloatingWindow window;

    AnimateYUpdateListener(AbstractFloatingWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs an Integer value, so the animator must be built with ofInt.
        int value = (Integer) animator.getAnimatedValue();
        // Goes through setPosition, so an edge margin, if set, clamps each frame.
        window.setPosition(window.layoutParams.x, value);
    }
}
