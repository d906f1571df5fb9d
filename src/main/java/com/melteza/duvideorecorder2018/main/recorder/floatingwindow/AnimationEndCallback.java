/*
 * Run once a window's slide animation ends, after its clicks return.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

public interface AnimationEndCallback {
    void onAnimationEnd();
}
