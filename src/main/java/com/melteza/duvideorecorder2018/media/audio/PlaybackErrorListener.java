package com.melteza.duvideorecorder2018.media.audio;

/**
 * Called when the sound track cannot be decoded or played; the player has stopped by then.
 */
public interface PlaybackErrorListener {

    void onError(AudioPlayer player, Exception exception);
}
