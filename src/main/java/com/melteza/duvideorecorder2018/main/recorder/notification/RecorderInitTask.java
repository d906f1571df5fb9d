/*
 * Runnable that calls RecordNotification.start, so the start can run wherever the task is posted.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

class RecorderInitTask implements Runnable {
    final RecordNotification recorder;

    RecorderInitTask(RecordNotification recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.start();
    }
}
