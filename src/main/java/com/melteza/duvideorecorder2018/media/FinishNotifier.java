package com.melteza.duvideorecorder2018.media;

/**
 * Posted when the task stopped on an error (MediaCutTask.handleError).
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
