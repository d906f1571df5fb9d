/*
 * Resumes playback from the saved position after a share attempt, whatever its result.
 */
package com.melteza.duvideorecorder2018.main.player;

import com.melteza.duvideorecorder2018.main.share.ShareCallback;

class ShareResultHandler implements ShareCallback {

    final ShareClickHandler shareHandler;

    ShareResultHandler(ShareClickHandler handler) {
        this.shareHandler = handler;
    }

    @Override
    public void onResult(boolean result) {
        // Success and failure both resume.
        shareHandler.activity.resumePlayback();
    }
}
