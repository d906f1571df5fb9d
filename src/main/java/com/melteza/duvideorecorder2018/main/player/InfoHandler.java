/*
 * Forwards media info events to the video view's info listener, if one is set.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class InfoHandler implements MediaPlayer.OnInfoListener {

    final DuVideoView videoView;

    InfoHandler(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (videoView.onInfoListener != null) {
            videoView.onInfoListener.onInfo(mp, what, extra);
        }
        // Returns true whether or not a listener exists, so every info event counts as handled.
        return true;
    }

}
