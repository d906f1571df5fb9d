package com.melteza.duvideorecorder2018.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The option bar is set GONE only after its slide ends, so it stays visible while moving.
 */
class HideOptionLayoutAnimatorListener extends AnimatorListenerAdapter {

    final MediaPreviewActivity activity;
    HideOptionLayoutAnimatorListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }
    @Override public void onAnimationEnd(Animator animation) {
        activity.optionLayout.setVisibility(View.GONE);
    }
}
