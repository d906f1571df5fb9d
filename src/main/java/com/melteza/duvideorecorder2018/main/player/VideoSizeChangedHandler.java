/*
 * Keeps the video view's recorded size in step with the media player, fixes the surface buffer to
 * it, and asks for a new layout.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class VideoSizeChangedHandler implements MediaPlayer.OnVideoSizeChangedListener {

    final DuVideoView videoView;

    VideoSizeChangedHandler(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        // A 0 dimension means the size is not known yet, so the surface is left alone.
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            videoView.requestLayout();
        }
    }
}
