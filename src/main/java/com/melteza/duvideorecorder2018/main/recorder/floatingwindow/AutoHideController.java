/*
 * Reacts to touches on the floating window only while the owner is enabled and recordState is 1. A
 * touch down cancels any pending what=1 message and runs the autoHider's fade check at once. A
 * touch up posts a what=1 message to the main-looper AutoHideHandler 200 ms later, which stops the
 * fade timer. fired shows whether that message has run and is reset to false on every touch up.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AutoHideController implements AutoHideListener {
    final FloatingWindowManager owner;
    Handler handler;
    boolean fired;

    AutoHideController(FloatingWindowManager owner) {
        this.owner = owner;
        this.fired = false;
        handler = new AutoHideHandler(this, Looper.getMainLooper());
    }

    @Override
    public void onTouchUp() {
        if (owner.enabled && owner.recordState == 1) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 200);
        }
        fired = false;
    }

    @Override
    public void onTouchDown() {
        if (owner.enabled && owner.recordState == 1) {
            handler.removeMessages(1);
            owner.autoHider.checkState();
        }
    }
}
