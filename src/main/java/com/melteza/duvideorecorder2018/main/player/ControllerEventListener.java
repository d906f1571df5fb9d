/*
 * Callbacks from the on-screen controller: play toggle, next and previous, rewind and forward
 * buttons, and seek bar dragging with its progress.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.widget.SeekBar;

public interface ControllerEventListener {
    void onToggleClicked();

    void onNextClicked();

    void onPrevClicked();

    void onRewindClicked();

    void onForwardClicked();

    void onProgressChanged(SeekBar seekBar, int progress);

    void onStartTracking(SeekBar seekBar);

    void onStopTracking(SeekBar seekBar);
}
