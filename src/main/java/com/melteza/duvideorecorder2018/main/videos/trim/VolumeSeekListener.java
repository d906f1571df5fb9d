/*
 * Previews the volume while the dialog's seek bar moves. Each change goes straight to the audio
 * player, and a tracking event is sent only when a drag ends.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.widget.SeekBar;

import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CutActivity activity;
    final AudioPlayer audioPlayer;

    VolumeSeekListener(CutActivity activity, AudioPlayer audioPlayer) {
        this.activity = activity;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 40 plays at 0.4, the same scale VolumeSaveListener uses when saving.
        this.audioPlayer.setVolume(((float) progress) / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        CutActivity.callTrackEvent(this.activity, "volume_move");
    }
}
