package com.melteza.duvideorecorder2018.media;

/**
 * Posted by MediaCutter.onTaskSaved, which CutMuxerListener.onFileSaved calls when the muxer has
 * saved the output of a task that was not cancelled: it reports the saved file (onFinished with
 * its path).
 */
class SavedNotifier implements Runnable {
    final MediaCutter cutter;
    final String path;

    SavedNotifier(MediaCutter cutter, String path) {
        this.cutter = cutter;
        this.path = path;
    }

    @Override
    public void run() {
        cutter.listener.onFinished(path);
    }
}
