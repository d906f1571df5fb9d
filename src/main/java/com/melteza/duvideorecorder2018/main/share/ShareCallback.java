/*
 * Receives true after a share target is picked and false when the share dialog is cancelled.
 */
package com.melteza.duvideorecorder2018.main.share;

public interface ShareCallback {
    void onResult(boolean shared);
}
