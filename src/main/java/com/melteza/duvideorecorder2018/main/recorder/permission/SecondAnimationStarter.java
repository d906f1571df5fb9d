/*
 * Runnable that builds the second movement animation, stores it in the activity's secondAnimator
 * field and starts it. The animation translates the view on both axes together over 1500 ms.
 * SecondAnimationEndListener marks the selected view as selected when it ends.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class SecondAnimationStarter implements Runnable {
    final DuRecordPermissionPromptActivity activity;
    final View view;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    SecondAnimationStarter(DuRecordPermissionPromptActivity activity, View view, float startX, float endX, float startY, float endY) {
        this.activity = activity;
        this.view = view;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void run() {
        final ObjectAnimator x = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, this.startX, this.endX);
        final ObjectAnimator y = ObjectAnimator.ofFloat(this.view, View.TRANSLATION_Y, this.startY, this.endY);
        // Each run replaces secondAnimator with a new set; any earlier set is not cancelled here.
        this.activity.secondAnimator = new AnimatorSet();
        this.activity.secondAnimator.playTogether(x, y);
        this.activity.secondAnimator.addListener(new SecondAnimationEndListener(this));
        // Runs for 1500 ms, longer than the 800 ms first stage.
        this.activity.secondAnimator.setDuration(1500L);
        this.activity.secondAnimator.start();
    }
}
