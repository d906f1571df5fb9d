/*
 * Wraps a caller's click listener for the delete button so the dialog is dismissed after the
 * click, whether or not a listener was given.
 */
package com.melteza.duvideorecorder2018.main.utils;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

final class DeleteConfirmListener implements DialogClickListener {
    final DialogClickListener delegate;

    DeleteConfirmListener(DialogClickListener inner) {
        this.delegate = inner;
    }

    @Override
    public void onClick(ConfirmDialog dialog, int which) {
        if (this.delegate != null) {
            // The wrapped listener runs first, while the dialog is still showing.
            this.delegate.onClick(dialog, which);
        }
        dialog.dismissDialog();
    }
}
