package com.melteza.duvideorecorder2018.main.recorder.permission;

/**
 * Answer to a screen-capture request, delivered on the main thread.
 */
public interface PermissionCallback {
    void onResult(PermissionResult result);
}
