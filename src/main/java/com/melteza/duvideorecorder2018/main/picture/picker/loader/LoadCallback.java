package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;

import java.util.List;

/**
 * Receives the grouped rows of a media loader, on the main thread. It may be called again when
 * the media store changes.
 */
public interface LoadCallback {

    void onLoaded(List<MediaGroup> groups);
}
