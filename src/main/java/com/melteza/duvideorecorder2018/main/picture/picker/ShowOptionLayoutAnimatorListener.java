package com.melteza.duvideorecorder2018.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The option bar is made visible when its slide starts. toggleOptions reads this visibility.
 */
class ShowOptionLayoutAnimatorListener extends AnimatorListenerAdapter {

    final MediaPreviewActivity activity;
    ShowOptionLayoutAnimatorListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }
    @Override public void onAnimationStart(Animator animation) {
        activity.optionLayout.setVisibility(View.VISIBLE);
    }
}
