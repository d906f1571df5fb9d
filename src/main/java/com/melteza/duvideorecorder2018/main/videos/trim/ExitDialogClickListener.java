/*
 * Handles the exit-dialog button: it closes the dialog, records the trim cancel and finishes the
 * activity.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final CutActivity activity;

    ExitDialogClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.trackTrimCancel();
        activity.finish();
    }
}
