/*
 * Leaves the saving state of the edit screen: it hides the loading view, re-enables the picture
 * view and save button, and clears isSaving so another save can start.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;

class ResetStateRunnable implements Runnable {
    final PictureEditActivity activity;

    ResetStateRunnable(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        activity.pictureView.setEnabled(true);
        activity.saveButton.setEnabled(true);
        activity.isSaving = false;
    }
}
