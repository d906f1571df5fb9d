package com.melteza.duvideorecorder2018.main.player;

/**
 * Callback receiving the PlayerEngine whose track became ready.
 */
public interface TrackReadyListener {

    void onTrackReady(PlayerEngine player);

}
