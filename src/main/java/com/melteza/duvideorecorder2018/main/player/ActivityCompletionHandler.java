/*
 * Loops or closes the player screen when a video ends: launched from the notification it replays,
 * from anywhere else the screen finishes.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;
import android.text.TextUtils;

class ActivityCompletionHandler implements PlaybackCompletionCallback {

    final PlayerActivity activity;

    ActivityCompletionHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackCompleted(MediaPlayer player) {
        // A null "from" extra compares unequal here, so that case finishes too.
        if (TextUtils.equals(activity.from, "notification")) {
            activity.mediaPlayer.replay();
        } else {
            activity.finish();
        }
    }
}
