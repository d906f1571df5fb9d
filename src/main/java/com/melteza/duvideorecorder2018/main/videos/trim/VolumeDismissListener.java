/*
 * Runs whenever the volume dialog closes, however it closes. It stops the preview audio player
 * given at construction and resumes the activity's media.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.DialogInterface;

import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;

class VolumeDismissListener implements DialogInterface.OnDismissListener {
    final CutActivity activity;
    final AudioPlayer audioPlayer;

    VolumeDismissListener(CutActivity activity, AudioPlayer audioPlayer) {
        this.activity = activity;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.audioPlayer.stop();
        this.activity.resumeMedia();
    }
}
