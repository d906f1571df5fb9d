/*
 * On share, saves and pauses playback, logs the tap, then shares the current video with a callback
 * that resumes playback afterwards.
 */
package com.melteza.duvideorecorder2018.main.player;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class ShareClickHandler implements ShareClickListener {

    final PlayerActivity activity;

    ShareClickHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClicked() {
        activity.savePlaybackState();
        activity.reportShareClick();
        VideoActionHelper.shareExistingVideoWithCallback(activity, activity.path, new ShareResultHandler(this));
    }

}
