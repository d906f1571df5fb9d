/*
 * Runs on its own thread to read a newly recorded file, add it to allVideos and recount the
 * categories. It then hands the on-screen insert to VideoInsertTask on the main thread.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

class VideoAddTask implements Runnable {

    final LocalVideoFragment fragment;
    final String path;

    VideoAddTask(LocalVideoFragment fragment, String videoPath) {
        this.fragment = fragment;
        this.path = videoPath;
    }

    @Override
    public void run() {
        // A null group name makes the type follow the file's parent folder.
        VideoItem videoItem = fragment.createVideoItem(path, null);
        if (videoItem != null) {
            fragment.allVideos.add(videoItem);
            fragment.buildCategories();
            BackgroundExecutor.runOnMainThread(new VideoInsertTask(this,  videoItem));
        }

    }
}
