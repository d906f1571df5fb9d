/*
 * After a layout pass, measures where the check icon sits relative to the moving view. It then
 * starts the first animation toward the icon's centre and unregisters itself, so it acts only
 * once. Waiting for layout matters because view positions and sizes are zero until layout has run.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.view.View;
import android.view.ViewTreeObserver;

class PromptPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DuRecordPermissionPromptActivity activity;
    final View view;

    PromptPositionListener(DuRecordPermissionPromptActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        final int[] checkLocation = new int[2];
        final int[] movingLocation = new int[2];
        DuRecordPermissionPromptActivity.locateOnScreen(this.activity, this.activity.checkIcon, checkLocation);
        DuRecordPermissionPromptActivity.locateOnScreen(this.activity, this.activity.movingView, movingLocation);
        final int checkWidth = this.activity.checkIcon.getWidth();
        final int checkHeight = this.activity.checkIcon.getHeight();
        final float originX = this.activity.movingView.getTranslationX();
        final float originY = this.activity.movingView.getTranslationY();
        // Example: translation 0, icon at x 400, moving view at x 100, icon width 40 gives 0 + 300
        // + 20 = 320. The halving is integer division.
        final float centerX = originX + (checkLocation[0] - movingLocation[0]) + (float) (checkWidth / 2);
        final float centerY = originY + (checkLocation[1] - movingLocation[1]) + (float) (checkHeight / 2);
        this.activity.startFirstAnimation(this.activity.movingView, originX, originY, centerX, centerY);
        // Removing the listener stops later layout passes from restarting the animation.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
