/*
 * Fills the seek bar with thumbnails taken from the trim player at evenly spaced points.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.graphics.Bitmap;

class ThumbnailGenerator implements Runnable {

    final CutActivity activity;

    ThumbnailGenerator(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The step is a tenth of durationMs * 1000, which is always a multiple of 10, so exactly
        // 10 frames are taken. For example, durationMs 5000 gives 0, 500000, … 4500000.
        for (long i = 0; i < activity.durationMs * 1000L; i += activity.durationMs * 1000L / 10L) {
            Bitmap bitmap = activity.trimPlayer.getThumbnailAt(i, false);
            activity.rangeSeekBar.addThumbnail(bitmap);
        }
    }
}
