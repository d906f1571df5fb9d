/*
 * Update listener for an integer ValueAnimator that slides a floating window horizontally while
 * its Y stays fixed.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.animation.ValueAnimator;

/**
 * Moves the window's X to each animated value.
 */
class AnimateXUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AbstractFloatingWindow window;

    AnimateXUpdateListener(AbstractFloatingWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast needs an Integer value, so the animator must be built with ofInt.
        int value = (Integer) animator.getAnimatedValue();
        // Goes through setPosition, so an edge margin, if set, clamps each frame.
        window.setPosition(value, window.layoutParams.y);
    }
}
