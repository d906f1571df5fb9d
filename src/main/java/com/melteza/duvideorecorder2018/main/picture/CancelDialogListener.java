/*
 * Answers the negative button of a confirmation dialog by closing that dialog, so the composition
 * screen stays open with its changes kept.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final PictureCompositionActivity activity;

    CancelDialogListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only the dialog is dismissed; the activity held by this listener is left running.
        dialogInterface.dismiss();
    }
}
