/*
 * Collects the screenshot directories and then the edit directories into one list on a background
 * thread, and passes the list to the fragment, which scans it on the main thread.
 */
package com.melteza.duvideorecorder2018.main.picture;

import com.melteza.duvideorecorder2018.main.utils.EditPaths;

import java.util.ArrayList;
import java.util.Collections;

class LoadPathsTask implements Runnable {

    final PictureListFragment fragment;

    LoadPathsTask(PictureListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {

        ArrayList paths = new ArrayList();
        String[] screenDirs = EditPaths.getScreenshotDirs();
        // Screenshot directories come first in the list and edit directories after them.
        if(screenDirs.length > 0){
            Collections.addAll(paths, screenDirs);
        }
        String[] editDirs = EditPaths.getEditDirs();
        if(editDirs.length > 0){
            Collections.addAll(paths, editDirs);
        }

        fragment.resolveImagePaths(paths);
    }
}
