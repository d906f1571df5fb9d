package com.melteza.duvideorecorder2018.media;

/**
 * Posted by MediaCutter.onTaskFinished, which MediaCutTask.handleError calls: whatever its name,
 * it reports that the task stopped on an error (onFailed).
 */
class FinishNotifier implements Runnable {
    final MediaCutter cutter;

    FinishNotifier(MediaCutter cutter) {
        this.cutter = cutter;
    }

    @Override
    public void run() {
        cutter.listener.onFailed();
    }
}
