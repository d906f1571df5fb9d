package com.melteza.duvideorecorder2018.main.videos.trim;

/**
 * Wraps the activity's refresh as a Runnable so it can be posted.
 */
class CutActivityRefresh implements Runnable {

    final ActivityHolder holder;

    CutActivityRefresh(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        CutActivity.callBindViews(holder.activity, holder.activity);
    }
}
