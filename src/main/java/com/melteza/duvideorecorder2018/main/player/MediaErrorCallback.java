/*
 * Callback receiving a media player and its what and extra codes.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

public interface MediaErrorCallback {
    boolean onMediaError(MediaPlayer player, int what, int extra);
}
