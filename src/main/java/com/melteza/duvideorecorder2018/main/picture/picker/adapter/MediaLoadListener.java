package com.melteza.duvideorecorder2018.main.picture.picker.adapter;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;

import java.util.List;

/**
 * The picker's folders, the "all" group first, each time the media store delivers them.
 */
public interface MediaLoadListener {

    void onFoldersLoaded(List<MediaGroup> folders);
}
