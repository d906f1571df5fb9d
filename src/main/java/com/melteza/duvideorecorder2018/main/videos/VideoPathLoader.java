/*
 * Runs in the background to collect the folders to scan, record-master folders first and
 * video-edit folders after. It then passes the list to loadPickedVideos.
 */
package com.melteza.duvideorecorder2018.main.videos;

import com.melteza.duvideorecorder2018.main.utils.VideoPaths;

import java.util.ArrayList;
import java.util.Collections;

class VideoPathLoader implements Runnable {
    final LocalVideoFragment fragment;

    VideoPathLoader(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String[] videoDirs;
        ArrayList dirs = new ArrayList();

        //加载手动录制目录视频
        videoDirs = VideoPaths.getRecordMasterDirs();
        // Empty arrays add nothing, so dirs may end up empty, and PickerVideoLoader handles that
        // case.
        if (videoDirs.length > 0) {
            Collections.addAll(dirs, videoDirs);
        }

        //加载编辑SDCard 目录下视频
        videoDirs = VideoPaths.getVideoEditDirs();
        if (videoDirs.length > 0) {
            Collections.addAll(dirs, videoDirs);
        }
        fragment.loadPickedVideos(dirs);
    }
}
