/*
 * Callback for player state changes with a play-when-ready flag and two state values.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface PlayerStateListener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState, int state);
}
