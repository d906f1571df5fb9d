package com.melteza.duvideorecorder2018.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The toolbar is made visible when its slide starts, so it is seen moving in.
 */
class ShowToolbarAnimatorListener extends AnimatorListenerAdapter {

    final MediaPreviewActivity activity;
    ShowToolbarAnimatorListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }
    @Override public void onAnimationStart(Animator animation) {
        activity.toolbar.setVisibility(View.VISIBLE);
    }
}
