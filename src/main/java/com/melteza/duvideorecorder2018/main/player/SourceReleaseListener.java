package com.melteza.duvideorecorder2018.main.player;

/**
 * Notified with the PlayerEngine whose source has been released.
 */
public interface SourceReleaseListener {

    void onSourceReleased(PlayerEngine player);

}
