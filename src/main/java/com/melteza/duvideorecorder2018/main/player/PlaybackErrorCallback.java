/*
 * Error callback whose boolean result reports whether the error was handled.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

public interface PlaybackErrorCallback {
    boolean onError(MediaPlayer player, int what, int extra);
}
