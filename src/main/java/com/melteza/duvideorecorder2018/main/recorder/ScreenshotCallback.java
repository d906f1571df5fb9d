/*
 * Delivers a screenshot from ScreenshotCapturer to every RecorderEventListener, locking the
 * controller's listener list the same way the controller's own dispatch does.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import android.graphics.Bitmap;

import com.melteza.duvideorecorder2018.media.ValueCallback;

import java.util.Iterator;

class ScreenshotCallback implements ValueCallback {
    final RecorderController controller;

    ScreenshotCallback(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onValue(Object bitmap) {
        // The value is cast to Bitmap, so a value of any other type throws ClassCastException
        // before any listener is called.
        this.dispatchScreenshot((Bitmap) bitmap);
    }

    public void dispatchScreenshot(Bitmap bitmap) {
        synchronized (this.controller.listeners) {
            Iterator<RecorderEventListener> listenerIterator = this.controller.listeners.iterator();

            while (listenerIterator.hasNext()) {
                listenerIterator.next().onScreenshot(bitmap);
            }
        }
    }
}
