/*
 * Receives the answer to ScreenRecordController.requestProjection and reports it to the
 * RecordListener, if one is set: 0 when a projection came back, 2 when it is null. It starts
 * nothing itself.
 */
package com.melteza.duvideorecorder2018.media;

import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionCallback;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionResult;

class ProjectionPermissionCallback implements PermissionCallback
{
    final ScreenRecordController controller;

    ProjectionPermissionCallback(ScreenRecordController controller)
    {
        this.controller = controller;
    }

    public void onResult(PermissionResult result)
    {
        boolean success = result.projection != null;
        if (controller.listener != null)
        {
            controller.listener.onPermissionResult(success ? 0 : 2);
        }
    }
}
