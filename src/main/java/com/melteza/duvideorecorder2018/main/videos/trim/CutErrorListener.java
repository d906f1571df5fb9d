/*
 * Handles an AudioPlayer error by posting a PlaybackErrorTask to the activity's UI thread. That
 * task releases the player and resets the dialog's button.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;
import com.melteza.duvideorecorder2018.media.audio.PlaybackErrorListener;
import com.melteza.duvideorecorder2018.ui.ActionDialog;

class CutErrorListener implements PlaybackErrorListener {

    final CutActivity activity;
    final ActionDialog dialog;

    CutErrorListener(CutActivity activity, ActionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onError(AudioPlayer player, Exception exception) {
        activity.runOnUiThread(new PlaybackErrorTask(this, player));
    }
}
