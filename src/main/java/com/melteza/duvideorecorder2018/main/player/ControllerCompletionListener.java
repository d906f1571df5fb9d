/*
 * At the end of playback, sets the player's state to stopped and forwards the event to its
 * completion callback when one is set.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class ControllerCompletionListener implements MediaPlayer.OnCompletionListener {

    final BaseMediaPlayer player;

    ControllerCompletionListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 3: stopped
        player.state = 3;
        if (player.completionCallback != null) {
            player.completionCallback.onPlaybackCompleted(mp);
        }
    }
}
