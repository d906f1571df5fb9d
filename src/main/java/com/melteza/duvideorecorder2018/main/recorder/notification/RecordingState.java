/*
 * Three-value recording status: actively recording, paused or stopped.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

enum RecordingState {
    RECORDING,
    PAUSED,
    STOPPED
}
