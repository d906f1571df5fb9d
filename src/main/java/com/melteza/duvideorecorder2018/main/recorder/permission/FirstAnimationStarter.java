/*
 * Runnable that builds the first movement animation, stores it in the activity's firstAnimator
 * field and starts it. The animation translates the given view on both axes together over 800 ms.
 * When it ends, FirstAnimationEndListener computes and launches the second stage.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class FirstAnimationStarter implements Runnable {
    final DuRecordPermissionPromptActivity activity;
    final View view;
    final float startX;
    final float endX;
    final float startY;
    final float endY;

    FirstAnimationStarter(DuRecordPermissionPromptActivity activity, View view, float startX, float endX, float startY, float endY) {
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
        // Each run replaces firstAnimator with a new set; any earlier set is not cancelled here.
        this.activity.firstAnimator = new AnimatorSet();
        this.activity.firstAnimator.playTogether(x, y);
        // The listener receives this starter so that it can reach the activity's views.
        this.activity.firstAnimator.addListener(new FirstAnimationEndListener(this));
        this.activity.firstAnimator.setDuration(800L);
        this.activity.firstAnimator.start();
    }
}
