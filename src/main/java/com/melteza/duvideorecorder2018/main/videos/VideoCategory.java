/*
 * Holds one header count: the filter type, how many videos match it, and its position (1 to 3)
 * among the categories.
 */
package com.melteza.duvideorecorder2018.main.videos;

class VideoCategory {
    public VideoFilter type;
    public int count;
    public int sortOrder;
    final LocalVideoFragment fragment;

    VideoCategory(LocalVideoFragment fragment) {
        this.fragment = fragment;
        this.type = VideoFilter.ORIGIN;
    }
}
