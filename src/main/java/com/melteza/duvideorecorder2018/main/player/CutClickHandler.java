/*
 * On the trim action, reports the tap, opens the video cutter for the current path, and closes the
 * player.
 */
package com.melteza.duvideorecorder2018.main.player;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class CutClickHandler implements CutClickListener {

    final PlayerActivity activity;

    CutClickHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCutClicked() {
        activity.reportTrimClick();
        // Setting trimmed makes onDestroy skip the rate prompt.
        activity.trimmed = true;
        VideoActionHelper.openVideoCutter(activity, activity.path);
        activity.finish();
    }

}
