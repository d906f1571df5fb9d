package com.melteza.duvideorecorder2018.media;

/**
 * Posted by MediaCutter.onTaskError, which MediaCutTask.handleError calls: it reports that
 * the task stopped on an error (onFailed).
 */
class ErrorNotifier implements Runnable {
    final MediaCutter cutter;

    ErrorNotifier(MediaCutter cutter) {
        this.cutter = cutter;
    }

    @Override
    public void run() {
        cutter.listener.onFailed();
    }
}
