package com.melteza.duvideorecorder2018.media;

/**
 * Posted when the written share of the cut changes by a whole percent.
 */
class ProgressNotifier implements Runnable {
    final MediaCutter cutter;
    final int progress;

    ProgressNotifier(MediaCutter cutter, int progress) {
        this.cutter = cutter;
        this.progress = progress;
    }

    @Override
    public void run() {
        cutter.listener.onProgress(progress);
    }
}
