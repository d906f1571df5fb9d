/*
 * Does the stitching on a worker thread. It passes either the saved path or an out-of-memory
 * notice on through BackgroundExecutor, and does not touch the views itself.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.util.List;

class SaveWorker implements Runnable {

    final SaveClickListener clickListener;
    final List paths;
    final List offsets;

    SaveWorker(SaveClickListener clickListener, List paths, List offsets) {
        this.clickListener = clickListener;
        this.paths = paths;
        this.offsets = offsets;
    }

    @Override
    public void run() {
        // Stays null if stitch returns nothing, which SaveResultRunnable treats as failure.
        String savedPath = null;
        try {
            savedPath = clickListener.activity.stitcher.stitch(paths, offsets);
        } catch (OutOfMemoryError throwable) {
            System.gc();
            BackgroundExecutor.post(new OomRunnable(this));
            // The failure callback runs on this worker thread, while the toast and finish are
            // posted.
            clickListener.activity.onSaveFailed();
            return;
        }
        BackgroundExecutor.post(new SaveResultRunnable(this, savedPath));
    }
}
