package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.main.player.PlayerEngine;
import com.melteza.duvideorecorder2018.main.player.SourceReleaseListener;

class PlayerEventListener implements SourceReleaseListener {
    final CutActivity activity;

    PlayerEventListener(CutActivity activity) {
        this.activity = activity;
    }

    /**
     * The engine argument is ignored; release of the source is what the screen treats as ready.
     */
    @Override
    public void onSourceReleased(PlayerEngine playerEngine) {
        this.activity.onVideoPrepared();
    }
}
