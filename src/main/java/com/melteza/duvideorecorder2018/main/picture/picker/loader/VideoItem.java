/*
 * A copy of a MediaItem extended with a video's name and duration, built by VideoLoader.bindItem.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;

public class VideoItem extends MediaItem {

    public String name;
    public long duration;

    public VideoItem(MediaItem item, String displayName, long duration) {
        setId(item.getId());
        setPath(item.getPath());
        setDateAdded(item.getDateAdded());
        setType(item.getType());
        setMediaType(item.getMediaType());

        name = stripExtension(displayName);
        this.duration = duration;
    }

    /**
     * Cuts at the first ".mp4", case-sensitive: "clip.mp4" gives "clip" and "CLIP.MP4" stays
     * unchanged. A null name stays null because the exception is swallowed.
     */
    private String stripExtension(String original) {
        String result = original;
        try {
            int idx = result.indexOf(".mp4");
            if (idx != -1) {
                result = result.substring(0, idx);
            }
        } catch (StringIndexOutOfBoundsException | NullPointerException ignored) {

        }
        return result;
    }
}
