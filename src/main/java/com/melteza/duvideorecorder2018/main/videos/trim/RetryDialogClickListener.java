/*
 * Retry button handler: it closes the dialog, then calls saveCut again.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {

    final CutActivity activity;

    RetryDialogClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface retryDialog, int which) {
        retryDialog.dismiss();
        activity.saveCut();
    }
}
