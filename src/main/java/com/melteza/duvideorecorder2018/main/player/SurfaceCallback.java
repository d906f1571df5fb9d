/*
 * Ties the video view's player to its drawing surface. Creating the surface opens the video, a
 * size change starts playback once the surface matches the video, and destroying it hides the
 * controller and releases the player.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final DuVideoView videoView;

    SurfaceCallback(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        videoView.surfaceWidth = w;
        videoView.surfaceHeight = h;
        // 3: playing is the target state
        boolean isValidState = videoView.targetState == 3;
        // Example: with a 1280x720 video, a 1280x720 surface and target 3, any pending seek is
        // applied and playback starts; any other size waits for the next change.
        boolean hasValidSize = videoView.videoWidth == w && videoView.videoHeight == h;
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.seekWhenPrepared != 0) {
                videoView.seekTo(videoView.seekWhenPrepared);
            }
            videoView.start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoView.surfaceHolder = holder;
        videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // after we return from this we can't use the surface any more
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        videoView.release(true);
    }
}
