/*
 * Reports how a save ended. An empty path means failure: it restores the save button and hides the
 * loading view so the user can try again. A saved path opens a preview of the new picture and
 * closes the composition screen.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.MediaPreviewIntentFactory;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.util.ArrayList;

class SaveResultRunnable implements Runnable {

    final SaveWorker worker;
    final String path;

    SaveResultRunnable(SaveWorker worker, String path) {
        this.worker = worker;
        this.path = path;
    }

    @Override
    public void run() {
        // Covers both a null path and an empty one.
        if (TextUtils.isEmpty(path)) {
            worker.clickListener.activity.onSaveFailed();
            ToastUtils.showError(R.string.durec_picture_save_fail);
            worker.clickListener.activity.loadingView.setVisibility(View.INVISIBLE);
            worker.clickListener.activity.saveButton.setEnabled(true);
        } else {
            worker.clickListener.activity.onSaveSuccess();
            ToastUtils.show(R.string.durec_picture_save_success);
            ArrayList<String> imagePaths = new ArrayList<>();
            imagePaths.add(path);
            // The preview holds only the new file, opened at index 0 and tagged with the
            // "pictureEdit" source.
            MediaPreviewIntentFactory.newBuilder().setMediaItems(imagePaths).setCurrentItem(0).setSource("pictureEdit").start(worker.clickListener.activity);
            worker.clickListener.activity.finish();
            // The broadcast goes out only when the screen was opened from the picture list.
            if (TextUtils.equals(worker.clickListener.activity.fromPage, "pictureList")) {
                android.support.v4.content.LocalBroadcastManager.getInstance(worker.clickListener.activity).sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.CLEAR_BTN_STATE"));
            }
        }
    }
}
