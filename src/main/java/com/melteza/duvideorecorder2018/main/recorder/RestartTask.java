/*
 * Runs on the background executor after the restart delay and asks the recorder to prepare
 * projection, skipping this when release has already cleared the recorder.
 */
package com.melteza.duvideorecorder2018.main.recorder;

class RestartTask implements Runnable {
    final RecorderController controller;

    RestartTask(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.recorder != null) {
            this.controller.recorder.prepareProjection();
        }

    }
}
