/*
 * Ends the loading state of the picture edit screen once the picture is set. It hides the loading
 * view, enables the rotate, flip and crop buttons, and then refreshes the buttons.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;

class FinishLoadRunnable implements Runnable {
    final LoadPicTask loadTask;

    FinishLoadRunnable(LoadPicTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.activity.loadingView.setVisibility(View.GONE);

        loadTask.activity.rotateButton.setEnabled(true);
        loadTask.activity.flipButton.setEnabled(true);
        loadTask.activity.cropButton.setEnabled(true);

        loadTask.activity.updateButtons();
    }
}
