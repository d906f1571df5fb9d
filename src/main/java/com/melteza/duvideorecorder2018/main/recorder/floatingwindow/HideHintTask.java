/*
 * Hides the bubble's hint when run; CountdownBubble posts it two seconds after a hint appears.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.View;

class HideHintTask implements Runnable {
    final CountdownBubble bubble;

    HideHintTask(CountdownBubble bubble) {
        this.bubble = bubble;
    }

    @Override
    public void run() {
        bubble.hintView.setVisibility(View.GONE);
    }
}
