/*
 * Three playback states: playing, paused and stopped.
 */
package com.melteza.duvideorecorder2018.main.player;

public enum PlaybackState {
    PLAY,
    PAUSE,
    STOP
}
