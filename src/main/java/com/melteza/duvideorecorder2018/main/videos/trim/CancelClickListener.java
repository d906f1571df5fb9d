/*
 * Cancel button handler that asks the activity's cutter to stop, and does nothing while no cutter
 * is set.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CutActivity activity;

    CancelClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.videoCutter != null) {
            this.activity.videoCutter.stopCut();
        }
    }
}
