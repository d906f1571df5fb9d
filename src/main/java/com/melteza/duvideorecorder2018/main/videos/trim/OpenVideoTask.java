package com.melteza.duvideorecorder2018.main.videos.trim;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Opens the thumbnail grabber of the trim screen off the main thread, then binds the views on it;
 * a file the grabber cannot read closes the screen with the open-failure message.
 */
class OpenVideoTask implements Runnable {
    final CutActivity activity;

    OpenVideoTask(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // ThumbnailGrabber.setVideoPath throws an undeclared IOException for a bad file.
            activity.initCutter();
        } catch (Exception e) {
            Logger.warn("ActivityHolder", "open video failed", e);
            activity.runOnUiThread(new OpenFailureTask(this));
            activity.finish();
            return;
        }
        activity.runOnUiThread(new CutActivityRefresh(this));
    }
}
