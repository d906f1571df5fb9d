/*
 * Gesture axis, chosen on the first move past 20 pixels. NONE at ACTION_UP means the touch counts
 * as a tap.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

enum SwipeDirection {
    VERTICAL,
    HORIZONTAL,
    NONE
}
