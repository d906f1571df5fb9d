package com.melteza.duvideorecorder2018.main.picture.picker.adapter;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;

/**
 * A tap on an item in single-pick mode. count is the number of items already selected.
 */
public interface MediaItemClickListener {

    boolean onMediaClicked(int count, MediaItem item);
}
