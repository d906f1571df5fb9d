/*
 * Hands a confirm-dialog click back to the fragment, which then collects the selected files that
 * still exist and deletes them in the background.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

class DeleteDialogListener implements DialogClickListener {

    final PictureListFragment fragment;

    DeleteDialogListener(PictureListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(ConfirmDialog dialog, int which) {
        // The which argument is ignored, so any click routed here counts as confirmation.
        this.fragment.deleteConfirmed();
    }

}
