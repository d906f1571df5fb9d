/*
 * Callback for a playback exception from a PlayerEngine, returning a boolean.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface PlaybackErrorListener {
    boolean onPlaybackError(PlayerEngine player, Exception e);
}
