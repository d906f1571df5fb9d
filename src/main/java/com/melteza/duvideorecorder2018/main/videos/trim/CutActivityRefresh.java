/*
 * Runnable that re-binds the task activity's views through CutActivity.callBindViews.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

class CutActivityRefresh implements Runnable {

    final OpenVideoTask task;

    CutActivityRefresh(OpenVideoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CutActivity.callBindViews(task.activity, task.activity);
    }
}
