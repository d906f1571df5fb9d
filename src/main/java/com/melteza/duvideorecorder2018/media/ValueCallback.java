/*
 * Single-method callback that receives one untyped value.
 */
package com.melteza.duvideorecorder2018.media;

public interface ValueCallback {
    void onValue(Object value);
}
