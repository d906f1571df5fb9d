package com.melteza.duvideorecorder2018.media.audio;

/**
 * Called on the decoding thread when the player has played the whole sound track.
 */
public interface PlaybackCompletionListener {

    void onCompletion(AudioPlayer player);
}
