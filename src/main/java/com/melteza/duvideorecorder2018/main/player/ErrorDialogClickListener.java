/*
 * Handles the button of the playback error dialog by passing the media player to the video view's
 * completion listener, so the video is reported as ended.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    final ErrorHandler errorHandler;

    ErrorDialogClickListener(ErrorHandler handler) {
        this.errorHandler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Report the end of the video after the error dialog
        if (errorHandler.videoView.onCompletionListener != null) {
            errorHandler.videoView.onCompletionListener.onCompletion(errorHandler.videoView.mediaPlayer);
        }
    }

}
