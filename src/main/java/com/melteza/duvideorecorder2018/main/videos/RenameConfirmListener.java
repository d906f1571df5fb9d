/*
 * Confirm-button handler of RenameVideoDialog: it reads the edit field's current text and passes
 * it to the dialog's listener.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.content.DialogInterface;

class RenameConfirmListener implements DialogInterface.OnClickListener {
    final RenameVideoDialog dialog;

    RenameConfirmListener(RenameVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.dialog.editText.getText().toString();
        // With no listener set, confirming does nothing.
        if (this.dialog.listener != null) {
            this.dialog.listener.onRename(name);
        }
    }
}
