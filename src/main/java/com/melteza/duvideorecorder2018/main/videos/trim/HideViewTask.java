/*
 * Runnable that sets a view to GONE when run, so the view also stops taking layout space.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

class HideViewTask implements Runnable {
    final CutActivity activity;
    final View view;

    HideViewTask(CutActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
