/*
 * Touch listener that returns true for every event. This consumes all touches on its view, so the
 * view's own touch and click handling never runs.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.MotionEvent;
import android.view.View;

class PreviewTouchListener implements View.OnTouchListener {

    final PreviewActivity activity;

    PreviewTouchListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
