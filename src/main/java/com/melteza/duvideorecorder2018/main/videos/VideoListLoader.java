/*
 * Runs on the thread started by loadLocalVideos. It turns media groups into videos, then counts,
 * then the filtered list, in that order because each step reads the result of the one before.
 */
package com.melteza.duvideorecorder2018.main.videos;

import java.util.List;

class VideoListLoader implements Runnable {
    final LocalVideoFragment fragment;
    final List videos;

    VideoListLoader(LocalVideoFragment fragment, List list) {
        this.fragment = fragment;
        this.videos = list;
    }

    @Override
    public void run() {
        fragment.fillVideoList(videos);
        fragment.buildCategories();
        fragment.applyFilter(fragment.filterType);
    }
}
