/*
 * Handles media player errors for the video view: logs the codes, marks the view as failed, hides
 * its controller, and offers the error to the view's listener. Only if that listener is missing or
 * declines does it show a non-cancelable alert, whose button reports completion through
 * ErrorDialogClickListener. Because the method always returns true, the media player never calls
 * the completion listener itself; completion comes from the dialog button instead.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import com.melteza.duvideorecorder2018.util.Logger;

class ErrorHandler implements MediaPlayer.OnErrorListener {

    final DuVideoView videoView;

    ErrorHandler(DuVideoView playerView) {
        this.videoView = playerView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        Logger.error("DuLocalVideoView", "Error: " + framework_err + "," + impl_err);

        // -1: error
        videoView.currentState = -1;
        // Setting the target as well keeps surface and prepared callbacks from restarting a failed
        // video.
        videoView.targetState = -1;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }

        /* If an error handler has been supplied, use it and finish. */
        if (videoView.onErrorListener != null) {
            if (videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }

        /* Otherwise, pop up an error dialog, but only while attached to a window. */
        if (videoView.getWindowToken() != null) {
            videoView.context.getResources();
            int messageId;

            // A progressive-playback error gets its own message; any other code falls back to the
            // generic one.
            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = android.R.string.VideoView_error_text_unknown;
            }

            new AlertDialog.Builder(videoView.context)
                    .setMessage(messageId)
                    .setPositiveButton(android.R.string.VideoView_error_button,
                            new ErrorDialogClickListener(ErrorHandler.this))
                    .setCancelable(false)
                    .show();
        }
        return true;
    }
}
