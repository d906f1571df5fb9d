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
            player.errorCallback.onError(mp, what, extra);
        }
        // Returns false whatever the callback does, so MediaPlayer then calls the completion
        // listener.
        return false;
    }
}
