package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.main.player.PlayerEngine;
import com.melteza.duvideorecorder2018.main.player.PlayerPreparedListener;

class PlayerEventListener implements PlayerPreparedListener {
    final CutActivity activity;

    PlayerEventListener(CutActivity activity) {
        this.activity = activity;
    }

    /**
     * The engine argument is ignored; the screen only needs to know the video is ready.
     */
    @Override
    public void onPlayerPrepared(PlayerEngine playerEngine) {
        this.activity.onVideoPrepared();
    }
}
