/*
 * Registered on each granted projection; when the system stops it, the helper is handed that very
 * instance, so stops of projections it no longer holds are ignored.
 */
package com.melteza.duvideorecorder2018.main.recorder.permission;

import android.media.projection.MediaProjection;

class ProjectionStopCallback extends MediaProjection.Callback {
    final PermissionHelper helper;
    final MediaProjection projection;

    ProjectionStopCallback(PermissionHelper helper, MediaProjection projection) {
        this.helper = helper;
        this.projection = projection;
    }

    @Override
    public void onStop() {
        helper.onProjectionStopped(projection);
    }
}
