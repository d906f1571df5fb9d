package com.melteza.duvideorecorder2018.main.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the thumb's slide ends or is cancelled, track and thumb take the checked look.
 */
class ThumbAnimationListener extends AnimatorListenerAdapter {
    final DurecSwitchButton button;
    final boolean checked;

    ThumbAnimationListener(DurecSwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        applyState();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        applyState();
    }

    private void applyState() {
        button.track.setSelected(checked);
        button.thumb.setSelected(checked);
    }
}
