/*
 * Runs when the first movement animation ends. It swaps the check icon's image, then measures
 * where the moving view must go so that its origin lands on the centre of the selected view. It
 * starts the second animation from the view's current translation. All views are reached through
 * the activity held by the starter that created this listener.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.melteza.duvideorecorder2018.R;

class FirstAnimationEndListener extends AnimatorListenerAdapter {
    final FirstAnimationStarter starter;

    FirstAnimationEndListener(FirstAnimationStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.starter.activity.checkIcon.setImageResource(R.drawable.durec_permission_prompt_check_icon);
        // Index 0 of each array is read as the x position and index 1 as the y position.
        final int[] checkViewLocation = new int[2];
        final int[] movingViewLocation = new int[2];
        DuRecordPermissionPromptActivity.locateOnScreen(this.starter.activity, this.starter.activity.selectedView, checkViewLocation);
        DuRecordPermissionPromptActivity.locateOnScreen(this.starter.activity, this.starter.activity.movingView, movingViewLocation);
        int checkViewWidth = this.starter.activity.selectedView.getWidth();
        int checkViewHeight = this.starter.activity.selectedView.getHeight();
        float movingViewTranslationX = this.starter.activity.movingView.getTranslationX();
        float movingViewTranslationY = this.starter.activity.movingView.getTranslationY();
        // Target = current translation + screen gap between the views + half the selected view's
        // width. For example, translation 10, selected view at x 300, moving view at x 100 and
        // width 50 give 10 + 200 + 25 = 235. The halving is integer division, so a width of 51
        // also adds 25.
        float x = movingViewTranslationX + (float) (checkViewLocation[0] - movingViewLocation[0]) + (float) (checkViewWidth / 2);
        float y = movingViewTranslationY + (float) (checkViewLocation[1] - movingViewLocation[1]) + (float) (checkViewHeight / 2);
        // The current translation is passed as the start, so the second movement continues from
        // where the first one stopped without a jump.
        this.starter.activity.startSecondAnimation(this.starter.activity.movingView, movingViewTranslationX, movingViewTranslationY, x, y);
    }
}
