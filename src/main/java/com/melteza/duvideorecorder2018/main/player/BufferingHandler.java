/*
 * Copies each buffering update percentage from the media player into the video view's
 * bufferPercentage field.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class BufferingHandler implements MediaPlayer.OnBufferingUpdateListener {

    final DuVideoView videoView;

    BufferingHandler(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.bufferPercentage = percent;
    }
}
