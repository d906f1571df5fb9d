/*
 * Click handler that toggles playback of the preview activity's player, and does nothing while
 * that player is null.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    PreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.player != null) {
            activity.player.togglePlay();
        }
    }
}
