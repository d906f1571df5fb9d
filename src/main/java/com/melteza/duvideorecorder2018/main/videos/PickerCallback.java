/*
 * Passes the media groups found by PickerHelper on to the fragment, which starts the list-loading
 * thread only if none has started yet.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.main.picture.picker.loader.LoadCallback;

import java.util.List;

class PickerCallback implements LoadCallback {

    final PickerVideoLoader loader;

    PickerCallback(PickerVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoaded(List mediaGroups) {
        loader.fragment.loadLocalVideos(mediaGroups);
    }
}
