/*
 * On every media info event, shows the controls and passes the info codes to the player's media
 * error callback if one is set.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class ControllerInfoListener implements MediaPlayer.OnInfoListener {

    final BaseMediaPlayer player;

    ControllerInfoListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        player.showControls();
        if (player.mediaErrorCallback != null) {
            player.mediaErrorCallback.onMediaError(mp, what, extra);
        }
        // False leaves the info event unhandled.
        return false;
    }
}
