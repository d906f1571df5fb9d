/*
 * Callbacks for load progress and completion, both with elapsed time.
 */
package com.melteza.duvideorecorder2018.main.player;

public interface LoadListener {
    void onLoadComplete(String path, long totalLength, long elapseTime);

    void onLoadProgress(int progress, long elapseTime);
}
