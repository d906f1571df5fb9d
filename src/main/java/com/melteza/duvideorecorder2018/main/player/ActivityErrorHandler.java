/*
 * Reports a playback error as a tracking event labelled with the video path, launch source and
 * both error codes, then closes the player screen.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.media.MediaPlayer;

import com.melteza.duvideorecorder2018.report.event.EventTracker;

class ActivityErrorHandler implements PlaybackErrorCallback {

    final PlayerActivity activity;

    ActivityErrorHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Example label: path /a.mp4, from notification, what 1, extra -1004 gives
        // "/a.mp4_notification_1_-1004_"; a null source appears as "null".
        String label = activity.path + "_" + activity.from + "_" + what + "_" + extra + "_";
        EventTracker.getInstance().report("video_details", "play_erro", label);
        activity.finish();
        // Handled: no error dialog over the closed player.
        return true;
    }

}
