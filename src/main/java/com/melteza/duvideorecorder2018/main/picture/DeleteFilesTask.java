/*
 * Deletes each given file path in turn on a background thread and tracks one success or failure
 * event per path; it does not change the list or the selection.
 */
package com.melteza.duvideorecorder2018.main.picture;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import com.melteza.duvideorecorder2018.util.FileUtils;

class DeleteFilesTask implements Runnable {

    final PictureListFragment fragment;
    final ArrayList paths;

    DeleteFilesTask(PictureListFragment fragment, ArrayList paths){
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void run() {

        Iterator pathIter = this.paths.iterator();

        while(pathIter.hasNext()) {

            String path = (String)pathIter.next();
            // A failed delete does not stop the loop, so the remaining paths are still tried.
            if (FileUtils.delete(new File(path))) {
                this.fragment.reportDeleteSuccess();
            } else {
                this.fragment.reportDeleteFail();
            }
        }
    }
}
