package com.melteza.duvideorecorder2018.main.videos.trim;

/**
 * Callback with one no-argument method for completion notification.
 */
public interface TrimCallback {

    void onFinished();
}
