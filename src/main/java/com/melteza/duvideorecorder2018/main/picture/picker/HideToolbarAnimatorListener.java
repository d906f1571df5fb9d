/*
 * Sets the preview toolbar to GONE once its slide-up animation ends, so it no longer takes clicks
 * after moving off screen.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideToolbarAnimatorListener extends AnimatorListenerAdapter  {

    final MediaPreviewActivity activity;
    HideToolbarAnimatorListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }
    @Override public void onAnimationEnd(Animator animation) {
        activity.toolbar.setVisibility(View.GONE);
    }
}
