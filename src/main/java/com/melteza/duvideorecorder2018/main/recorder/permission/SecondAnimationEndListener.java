/*
 * Marks the selected view as selected when the second movement animation finishes, which ends the
 * animation chain.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SecondAnimationEndListener extends AnimatorListenerAdapter {
    final SecondAnimationStarter starter;

    SecondAnimationEndListener(SecondAnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // This updates the view's selected state, which state-list drawables can react to.
        this.starter.activity.selectedView.setSelected(true);
        super.onAnimationEnd(animator);
    }
}
