package com.melteza.duvideorecorder2018.main.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.util.Logger;

/**
 * Reacts to the app's local broadcasts about videos and storage, but only after the fragment's
 * list loading has started, so nothing is added to or removed from lists that are still being
 * filled. New and deleted videos arrive as a path in the key_video_path extra. Save-location
 * changes only redraw the storage text.
 */
class VideoReceiver extends BroadcastReceiver {
    final LocalVideoFragment fragment;

    VideoReceiver(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before loading starts are dropped, not queued.
        if (fragment.loadStarted) {
            String action = intent.getAction();
            if ("com.melteza.duvideorecorder2018.action.VIDEO_CREATED".equals(action)) {
                String videoPath = intent.getStringExtra("key_video_path");
                Logger.d(LocalVideoFragment.logTag, "onReceive action=" + action
                        + " videoPath=" + videoPath);

                // A missing or empty path is ignored.
                if (!TextUtils.isEmpty(videoPath)) {
                    fragment.addNewVideo(videoPath);
                }
            } else if ("com.melteza.duvideorecorder2018.action.DELETE_VIDEO".equals(action)) { //删除本地视频
                String videoPath = intent.getStringExtra("key_video_path");
                Logger.d(LocalVideoFragment.logTag, "onReceive action=" + action
                        + " videoPath=" + videoPath);
                if (!TextUtils.isEmpty(videoPath)) {
                    // Nothing is removed while the display list is empty, as it is before the
                    // first filter run.
                    if (fragment.displayVideos != null && fragment.displayVideos.size() > 0) {
                        fragment.removeVideo(videoPath);
                    }
                }
            } else if ("com.melteza.duvideorecorder2018.action.SAVE_LOCATION_CHANGED".equals(action)) {
                fragment.updateStorageInfo();
            } else if ("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED".equals(action)) {
                // A storage card put in or taken out changes the free and total space shown.
                fragment.updateStorageInfo();
            }
        }
    }
}
