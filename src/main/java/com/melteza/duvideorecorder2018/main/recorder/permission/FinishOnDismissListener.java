/*
 * Finishes the permission prompt activity when the dialog this listener is attached to is
 * dismissed, by any means.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final DuRecordPermissionPromptActivity activity;

    FinishOnDismissListener(DuRecordPermissionPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The activity closes together with the dialog instead of staying open behind it.
        this.activity.finish();
    }
}
