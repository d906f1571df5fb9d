/*
 * Runs on the main thread with the folder paths from VideoPathLoader and asks PickerHelper to
 * group their media. The result ends up in loadLocalVideos.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.main.picture.picker.loader.PickerHelper;

import java.util.ArrayList;

class PickerVideoLoader implements Runnable {

    final LocalVideoFragment fragment;
    final ArrayList paths;

    PickerVideoLoader(LocalVideoFragment fragment, ArrayList paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void run() {
        // With no folders, loading goes on with null so the screen still leaves the loading state.
        if (this.paths.size() == 0) {
            fragment.loadLocalVideos(null);
        } else {
            PickerHelper.loadGroups(fragment.getContext(), paths, new PickerCallback(this));
        }
    }
}
