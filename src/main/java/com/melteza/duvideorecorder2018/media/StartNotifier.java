package com.melteza.duvideorecorder2018.media;

/**
 * Posted by MediaCutter.onTaskStarted, which CutMuxerListener calls when the task's muxer has
 * started: the cut is under way (onStart), not done.
 */
class StartNotifier implements Runnable {
    final MediaCutter cutter;

    StartNotifier(MediaCutter cutter) {
        this.cutter = cutter;
    }

    @Override
    public void run() {
        cutter.listener.onStart();
    }
}
