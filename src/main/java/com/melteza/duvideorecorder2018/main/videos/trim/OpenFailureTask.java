/*
 * Runnable that shows the open-failure error toast, using the application context rather than the
 * activity.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class OpenFailureTask implements Runnable {

    final OpenVideoTask task;

    OpenFailureTask(OpenVideoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastUtils.showErrorToast(task.activity.getApplicationContext(), R.string.durec_cut_video_open_failure);
    }
}
