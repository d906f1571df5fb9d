/*
 * Confirms leaving the composition screen: it drops the pending changes, closes the dialog, then
 * ends the activity.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final PictureCompositionActivity activity;

    ExitDialogListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Changes are discarded while the activity is still alive, before finish() starts tearing
        // it down.
        activity.discardChanges();
        dialogInterface.dismiss();
        activity.finish();
    }
}
