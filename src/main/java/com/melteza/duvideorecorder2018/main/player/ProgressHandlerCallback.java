/*
 * Handles the player's timer messages: one hides the controls, the other refreshes both progress
 * bars and reposts itself every 200 ms while playing and not seeking.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.os.Handler;
import android.os.Message;

class ProgressHandlerCallback implements Handler.Callback {

    final BaseMediaPlayer player;

    ProgressHandlerCallback(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // hide the controls
                player.hideControls();
                break;
            case 2: // refresh the progress and repeat while playing
                player.updateProgress();
                player.updateSecondaryProgress();
                // The loop stops on pause, completion or drag start and runs again only when
                // message 2 is posted anew.
                if (!player.seeking && player.isPlaying()) {
                    player.handler.sendEmptyMessageDelayed(2, 200L);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

}
