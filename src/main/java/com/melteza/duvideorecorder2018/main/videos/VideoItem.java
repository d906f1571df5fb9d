/*
 * Mutable record for one row of the local video list, with a back-reference to the owning
 * LocalVideoFragment.
 */
package com.melteza.duvideorecorder2018.main.videos;

class VideoItem {
    public String path;
    public String name;
    public String simpleTitle;
    public String coverPath;
    public String localPath;
    public String title;
    public long durationMs;
    public long date;
    public long size;
    public String description;
    public VideoFilter type;
    final LocalVideoFragment fragment;

    VideoItem(LocalVideoFragment fragment) {
        this.fragment = fragment;
        // Each item starts typed as ORIGIN until a caller assigns another filter.
        type = VideoFilter.ORIGIN;
    }
}
