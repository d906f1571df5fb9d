/*
 * Wraps one call to the activity's saveBitmap with a fixed path and bitmap, so the save can be
 * handed to another thread or queue.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Bitmap;

class SaveBitmapRunnable implements Runnable {
    final PictureEditActivity activity;
    final String path;
    final Bitmap bitmap;

    SaveBitmapRunnable(PictureEditActivity activity, String path, Bitmap bitmap) {
        this.activity = activity;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.saveBitmap(path, bitmap);
    }
}
