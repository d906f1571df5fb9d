/*
 * Hides the controls on a media error and lets the player's error callback decide whether the
 * error counts as handled.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class ControllerErrorListener implements MediaPlayer.OnErrorListener {

    final BaseMediaPlayer player;

    ControllerErrorListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.hideControls();
        if (player.errorCallback != null) {
            // The callback's result becomes this listener's result.
            return player.errorCallback.onError(mp, what, extra);
        }
        // Unhandled: the video view shows its error dialog.
        return false;
    }
}
