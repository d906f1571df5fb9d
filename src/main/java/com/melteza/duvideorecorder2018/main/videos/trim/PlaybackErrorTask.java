/*
 * Runs on the UI thread after an audio playback error. It releases the player, shows a global
 * error toast and sets the dialog button back to the preview label.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class PlaybackErrorTask implements Runnable {
    final AudioPlayer player;
    final CutErrorListener listener;

    PlaybackErrorTask(CutErrorListener listener, AudioPlayer player) {
        this.listener = listener;
        this.player = player;
    }

    @Override
    public void run() {
        player.release();
        ToastUtils.showGlobalToast(R.string.durec_play_audio_error);
        listener.dialog.setButtonText(R.string.durec_common_preview);
    }
}
