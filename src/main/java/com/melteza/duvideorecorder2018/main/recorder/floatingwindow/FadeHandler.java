/*
 * Runs AutoFadeController's checkState for each what=1 message and then posts another what=1 one
 * second later, so the check repeats every second until stopTimer removes the pending message.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FadeHandler extends Handler {
    final AutoFadeController controller;
    final FloatingWindowManager owner;

    FadeHandler(AutoFadeController controller, Looper looper, FloatingWindowManager owner) {
        super(looper);
        this.controller = controller;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            controller.checkState();
        }

        // The re-post happens for every message handled, whatever its what value.
        sendEmptyMessageDelayed(1, 1000);
    }
}
