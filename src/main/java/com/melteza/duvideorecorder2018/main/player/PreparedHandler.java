/*
 * Runs when the media player is prepared: marks the view prepared, notifies its listener, enables
 * the controller, records the video size, and applies any pending seek. It then starts playback or
 * keeps the controller up, depending on the target state and on whether the surface already
 * matches the video size.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

class PreparedHandler implements MediaPlayer.OnPreparedListener {

    final DuVideoView videoView;

    PreparedHandler(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 2: prepared
        videoView.currentState = 2;

        if (videoView.onPreparedListener != null) {
            videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        // A seek requested before preparation is applied now; 0 means none.
        int seekToPosition = videoView.seekWhenPrepared;
        if (seekToPosition != 0) {
            videoView.seekTo(seekToPosition);
        }
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            // If the sizes differ, starting is left to SurfaceCallback.surfaceChanged once the
            // surface reports the matching size.
            if (videoView.surfaceWidth == videoView.videoWidth && videoView.surfaceHeight == videoView.videoHeight) {
                // The surface already has the video size, so start here
                // 3: playing is the target state
                if (videoView.targetState == 3) {
                    videoView.start();
                    if (videoView.mediaController != null) {
                        videoView.mediaController.show();
                    }
                } else if (!videoView.isPlaying() &&
                        (seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
                    if (videoView.mediaController != null) {
                        // Keep the controls shown while paused inside the video
                        videoView.mediaController.show(0);
                    }
                }
            }
        } else {
            // Video size not known yet, start anyway
            if (videoView.targetState == 3) {
                videoView.start();
            }
        }
    }
}
