/*
 * Handles the delayed what=1 message from AutoHideController on the main looper: it stops the
 * owner's autoHider timer and sets the controller's fired flag; other message codes are ignored.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AutoHideHandler extends Handler {
    final AutoHideController owner;

    AutoHideHandler(AutoHideController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            owner.owner.autoHider.stopTimer();
            owner.fired = true;
        }
    }
}
