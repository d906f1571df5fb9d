/*
 * Closes the dialog whose button was pressed, whichever button it was; dismissal then fires the
 * dialog's OnDismissListener, if one is set.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DuRecordPermissionPromptActivity activity;

    DismissClickListener(DuRecordPermissionPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
