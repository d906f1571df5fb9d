/*
 * Wraps the inflated prompt layout in an AlertDialog whose OK button and dismissal are handled by
 * DismissClickListener and FinishOnDismissListener. The check icon, start view and hand view are
 * kept in fields for the hint animations, and a PromptPositionListener watches the hand view's
 * layouts. onDestroy cancels whichever of the two AnimatorSets has been set and takes down a
 * still-showing dialog.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.melteza.duvideorecorder2018.R;

/**
 * Shown over the system's capture-consent dialog: a hand first ticks "don't show again", then
 * moves onto "start now", showing the user what to do. Dismissing the dialog closes the activity
 * and uncovers the system's dialog.
 */
public class DuRecordPermissionPromptActivity extends Activity {
    ImageView checkIcon;
    View selectedView;
    View movingView;
    AnimatorSet firstAnimator;
    AnimatorSet secondAnimator;

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent because the dialog, not an activity layout, hosts it.
        View content = LayoutInflater.from(this).inflate(R.layout.durec_permission_prompt_layout, null);
        checkIcon = (ImageView) content.findViewById(R.id.durec_permission_prompt_check);
        selectedView = content.findViewById(R.id.durec_permission_prompt_start);
        movingView = content.findViewById(R.id.durec_permission_prompt_hand);
        movingView.getViewTreeObserver().addOnGlobalLayoutListener(new PromptPositionListener(this, movingView));

        dialog = new AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(R.string.durec_common_ok, new DismissClickListener(this))
                .create();
        dialog.setOnDismissListener(new FinishOnDismissListener(this));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (firstAnimator != null) {
            firstAnimator.cancel();
        }
        if (secondAnimator != null) {
            secondAnimator.cancel();
        }
        // Clearing the dismiss listener first keeps this dismissal, made during destruction, from
        // reaching FinishOnDismissListener; dismissing keeps the dialog window from outliving the
        // activity.
        if (dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }

    static void locateOnScreen(Activity activity, View view, int[] location) {
        view.getLocationOnScreen(location);
    }

    void startFirstAnimation(View view, float originX, float originY, float centerX, float centerY) {
        // The starter takes the coordinates as originX, centerX, originY, centerY, unlike this
        // method's order; posting runs it on a later pass of the main message queue.
        view.post(new FirstAnimationStarter(this, view, originX, centerX, originY, centerY));
    }

    void startSecondAnimation(View view, float originX, float originY, float centerX, float centerY) {
        view.post(new SecondAnimationStarter(this, view, originX, centerX, originY, centerY));
    }
}
