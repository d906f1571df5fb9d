/*
 * Swallows every touch on its view. Returning true marks each event handled, so the view's own
 * touch handling never runs.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final CutActivity activity;

    ConsumeTouchListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
