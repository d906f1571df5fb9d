/*
 * Marks playback complete on the video view, hides its controller, and passes the end on to the
 * view's own completion listener.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class CompletionHandler implements MediaPlayer.OnCompletionListener {

    final DuVideoView videoView;

    CompletionHandler(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 5: playback complete
        videoView.currentState = 5;
        // Once the target is no longer 3, the surface and prepared handlers will not restart
        // playback.
        videoView.targetState = 5;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.onCompletionListener != null) {
            videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
