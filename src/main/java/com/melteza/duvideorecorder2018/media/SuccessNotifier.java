package com.melteza.duvideorecorder2018.media;

/**
 * Posted by MediaCutter.onTaskSuccess, which CutMuxerListener calls when the task's muxer has
 * started: the cut is under way (onStart), not done.
 */
class SuccessNotifier implements Runnable {
    final MediaCutter cutter;

    SuccessNotifier(MediaCutter cutter) {
        this.cutter = cutter;
    }

    @Override
    public void run() {
        cutter.listener.onStart();
    }
}
