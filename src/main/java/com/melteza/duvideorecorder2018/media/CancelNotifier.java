package com.melteza.duvideorecorder2018.media;

/**
 * Posted when a cancelled task has ended and its partial output is deleted.
 */
class CancelNotifier implements Runnable {
    final MediaCutter cutter;

    CancelNotifier(MediaCutter cutter) {
        this.cutter = cutter;
    }

    @Override
    public void run() {
        cutter.listener.onCancelled();
    }
}
