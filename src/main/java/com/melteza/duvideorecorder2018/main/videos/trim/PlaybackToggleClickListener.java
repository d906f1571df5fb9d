/*
 * Dialog button handler that toggles an AudioPlayer preview. Starting playback switches the label
 * to stop and records a "volume_preview" event, and stopping restores the preview label.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.DialogInterface;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;
import com.melteza.duvideorecorder2018.ui.ActionDialog;

class PlaybackToggleClickListener implements DialogInterface.OnClickListener {
    final CutActivity activity;
    final AudioPlayer player;

    PlaybackToggleClickListener(CutActivity activity, AudioPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The casts require this listener to be attached to an ActionDialog; any other dialog type
        // throws ClassCastException.
        if (!player.isPlaying()) {
            ((ActionDialog) dialog).setButtonText(R.string.durec_common_stop);
            player.play();
            CutActivity.callTrackEvent(activity, "volume_preview");
        } else {
            ((ActionDialog) dialog).setButtonText(R.string.durec_common_preview);
            player.stop();
        }
    }
}
