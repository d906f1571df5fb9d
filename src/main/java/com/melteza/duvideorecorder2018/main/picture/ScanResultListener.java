/*
 * Scanner callback that passes the loaded media groups to the fragment that owns the scan task,
 * which then rebuilds the list in the background.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.main.picture.picker.loader.LoadCallback;

import java.util.List;

class ScanResultListener implements LoadCallback{

    final ScanPicturesTask task;

    ScanResultListener(ScanPicturesTask task){
        this.task = task;
    }

    @Override
    public void onLoaded(List groups) {

        task.fragment.onPicturesLoaded(groups);
    }
}
