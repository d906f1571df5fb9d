package com.melteza.duvideorecorder2018.main.player;

/**
 * Notified with the PlayerEngine whose video has been prepared and can be played.
 */
public interface PlayerPreparedListener {

    void onPlayerPrepared(PlayerEngine player);

}
