package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

/**
 * The shake dialog's OK reports the click and then closes the dialog; the button index, `which`, is
 * never read.
 */
class ShakeDialogOkListener implements DialogClickListener {
    final RecordCallback outer;

    ShakeDialogOkListener(RecordCallback callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog, int which) {
        this.outer.manager.statusReporter.reportShakeOk();
        confirmDialog.dismiss();
    }
}
