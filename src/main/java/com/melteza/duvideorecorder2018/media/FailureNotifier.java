package com.melteza.duvideorecorder2018.media;

/**
 * Posted when the muxer has saved the output of a task that was not cancelled; it carries the
 * saved file's path.
 */
class FailureNotifier implements Runnable {
    final MediaCutter cutter;
    final String path;

    FailureNotifier(MediaCutter cutter, String path) {
        this.cutter = cutter;
        this.path = path;
    }

    @Override
    public void run() {
        cutter.listener.onFinished(path);
    }
}
