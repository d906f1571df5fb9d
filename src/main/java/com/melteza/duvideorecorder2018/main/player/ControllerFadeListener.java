/*
 * Makes the controller view invisible once the animation it listens to ends, so it stays hidden
 * but keeps its layout space.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ControllerFadeListener extends AnimatorListenerAdapter {

    final BaseMediaPlayer player;

    ControllerFadeListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override

    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        player.controller.setVisibility(View.INVISIBLE);
    }

}
