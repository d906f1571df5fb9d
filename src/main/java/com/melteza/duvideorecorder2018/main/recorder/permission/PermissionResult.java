package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.media.projection.MediaProjection;

/**
 * The granted projection, or null when the user refused.
 */
public class PermissionResult {
    public MediaProjection projection;

    PermissionResult(MediaProjection projection) {
        this.projection = projection;
    }
}
