/*
 * Closes the given picture edit activity when run, by calling finish on it; it holds nothing but
 * that activity.
 */
package com.melteza.duvideorecorder2018.main.picture;

class FinishActivityRunnable implements Runnable {
    final PictureEditActivity activity;

    FinishActivityRunnable(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
