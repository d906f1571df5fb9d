/*
 * Runs on the main thread, hands the directory list to the media scanner and forwards the
 * resulting groups to the fragment, or forwards null when the list is empty.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.main.picture.picker.loader.PickerHelper;

import java.util.ArrayList;

class ScanPicturesTask implements Runnable {

    final PictureListFragment fragment;
    final ArrayList paths;

    ScanPicturesTask(PictureListFragment fragment, ArrayList paths){

        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void run() {

        // An empty list skips the scanner and reports null, which leaves any existing items in
        // place.
        if(this.paths.size() == 0){

            fragment.onPicturesLoaded(null);
        }else{

            PickerHelper.loadMediaGroups(fragment.getActivity(), paths, new ScanResultListener(this));
        }
    }
}
