/*
 * Listens for the end of the close target's rise animation and switches the close view back on.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class CloseAnimatorListener extends AnimatorListenerAdapter {
    final CloseWindow closeWindow;

    CloseAnimatorListener(CloseWindow closeWindow) {
        this.closeWindow = closeWindow;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Re-enabling lets getIntersection report hits again; animateDown disables the view for
        // the length of the rise.
        closeWindow.closeView.setEnabled(true);
    }
}
