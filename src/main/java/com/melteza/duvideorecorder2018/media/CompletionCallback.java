/*
 * Callback pair: one signals completion, the other a granted or denied result.
 */
package com.melteza.duvideorecorder2018.media;

public interface CompletionCallback {
    void onComplete();

    void onResult(boolean granted);
}
