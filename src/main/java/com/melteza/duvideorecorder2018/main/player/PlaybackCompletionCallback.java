/*
 * Callback told when the given media player finishes playing.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

public interface PlaybackCompletionCallback {
    void onPlaybackCompleted(MediaPlayer player);
}
