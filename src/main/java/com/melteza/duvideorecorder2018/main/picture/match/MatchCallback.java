package com.melteza.duvideorecorder2018.main.picture.match;

/**
 * Result of ImageMatcher.match, always called on the main thread.
 */
public interface MatchCallback {
    void onSuccess(MatchResult result);

    void onFail();

    void onCancel();
}
