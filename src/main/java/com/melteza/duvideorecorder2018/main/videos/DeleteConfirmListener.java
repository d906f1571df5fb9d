/*
 * Handles the delete dialog's confirm button: it starts a background delete, then closes the
 * dialog.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

class DeleteConfirmListener implements DialogClickListener {
    final LocalVideoDeleter deleter;

    DeleteConfirmListener(LocalVideoDeleter deleter) {
        this.deleter = deleter;
    }

    @Override
    public void onClick(ConfirmDialog dialog, int which) {
        // Path and name are read when the button is clicked, so the most recent setTarget call
        // decides what gets deleted.
        deleter.deleteInBackground(deleter.path, deleter.name);
        dialog.dismissDialog();
    }
}
