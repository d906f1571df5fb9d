/*
 * Reports the outcome of one background delete, carried by its DeleteTask, as a toast plus a
 * tracking event.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class DeleteResultTask implements Runnable {
    final DeleteTask task;
    final boolean deleted;

    DeleteResultTask(DeleteTask task, boolean deleted) {
        this.task = task;
        this.deleted = deleted;
    }

    @Override
    public void run() {
        // Only a success sends the delete broadcast for the path. A failure only shows a toast and
        // records the failure.
        if (deleted) {
            task.deleter.sendDeleteBroadcast(task.path);
            ToastUtils.show(R.string.durec_del_success);
            task.deleter.trackDeleteSuccess(task.name);
        } else {
            ToastUtils.show(R.string.durec_del_fail);
            task.deleter.trackDeleteFail(task.name);
        }
    }
}
