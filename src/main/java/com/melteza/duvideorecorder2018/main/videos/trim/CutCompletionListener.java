/*
 * Reacts to an AudioPlayer finishing by posting a PreviewTextUpdater to the activity's UI thread,
 * which resets the dialog's button label.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;
import com.melteza.duvideorecorder2018.media.audio.PlaybackCompletionListener;
import com.melteza.duvideorecorder2018.ui.ActionDialog;

class CutCompletionListener implements PlaybackCompletionListener {
    final CutActivity activity;
    final ActionDialog dialog;

    CutCompletionListener(CutActivity activity, ActionDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCompletion(AudioPlayer player) {
        // The player may call this off the UI thread, and the dialog may only be changed on it.
        activity.runOnUiThread(new PreviewTextUpdater(this));
    }
}
