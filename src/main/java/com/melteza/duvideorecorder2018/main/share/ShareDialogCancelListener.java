/*
 * Turns a cancelled share dialog into a false result on the helper's callback.
 */
package com.melteza.duvideorecorder2018.main.share;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogCancelListener;

class ShareDialogCancelListener implements DialogCancelListener {
    final ShareHelper helper;

    ShareDialogCancelListener(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCancel(ConfirmDialog dialog) {
        // The callback is optional, so a null one is skipped.
        if (this.helper.callback != null) {
            this.helper.callback.onResult(false);
        }
    }
}
