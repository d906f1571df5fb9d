/*
 * Once the media is prepared and its duration is known, sets the controller's progress maximum to
 * that duration and shows the controls.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class ControllerPreparedListener implements MediaPlayer.OnPreparedListener {

    final BaseMediaPlayer player;

    ControllerPreparedListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.controller.setMaxProgress(player.getDuration());
        player.showControls();
    }

}
