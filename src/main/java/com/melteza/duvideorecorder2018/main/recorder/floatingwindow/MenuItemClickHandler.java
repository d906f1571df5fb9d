package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

/**
 * Any menu item index reports the click and then closes the dialog; the index i is never read.
 */
class MenuItemClickHandler implements DialogClickListener {
    final RecordCallback outer;

    MenuItemClickHandler(RecordCallback callback) {
        this.outer = callback;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog, int i) {
        this.outer.manager.statusReporter.reportShakeOk();
        confirmDialog.dismiss();
    }
}
