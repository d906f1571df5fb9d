/*
 * Handles an out-of-memory failure during stitching: it shows an error toast and closes the
 * composition activity.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class OomRunnable implements Runnable {

    final SaveWorker worker;

    OomRunnable(SaveWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        ToastUtils.showError(R.string.durec_picture_stitch_oom_error);
        worker.clickListener.activity.finish();
    }
}
