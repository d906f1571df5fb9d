/*
 * Toggles the player controls each time a finger goes down on the view this listener is attached
 * to.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.view.MotionEvent;
import android.view.View;

class ControlTouchListener implements View.OnTouchListener {

    final BaseMediaPlayer player;

    ControlTouchListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (player.controlsShowing) {
                player.hideControls();
            } else {
                player.showControls();
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
