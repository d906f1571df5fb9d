/*
 * Routes each controller button and seek bar event to the matching action on the player.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.widget.SeekBar;

class ControllerSeekListener implements ControllerEventListener {

    final BaseMediaPlayer player;

    ControllerSeekListener(BaseMediaPlayer controller) {
        this.player = controller;
    }

    @Override
    public void onToggleClicked() {
        player.togglePlayback();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress) {
        player.seekToProgress(progress);
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {
        // While the thumb is held, the seeking flag stops ProgressHandlerCallback from
        // rescheduling its 200 ms refresh, so the bar is not updated under the drag.
        player.setHideTimeout(0);
        player.seeking = true;
    }

    @Override
    public void onStopTracking(SeekBar seekBar) {
        // The flag is cleared first because ProgressHandlerCallback reschedules its refresh only
        // while seeking is false.
        player.seeking = false;
        player.showControls();
    }

    @Override
    public void onNextClicked() {
        player.playNext();
    }

    @Override
    public void onPrevClicked() {
        player.playPrevious();
    }

    @Override
    public void onRewindClicked() {
        player.rewind();
    }

    @Override
    public void onForwardClicked() {
        player.fastForward();
    }

}
