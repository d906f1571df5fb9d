/*
 * Turns orientation sensor events into rotation notifications. Each event compares the display's
 * current rotation with the controller's lastRotation. Only when they differ does it call
 * onRotationChanged on every listener, holding the listener list lock, and then it stores the new
 * rotation.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.Iterator;

class OrientationWatcher extends OrientationEventListener {
    final RecorderController controller;

    public OrientationWatcher(RecorderController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void enable() {
        super.enable();
        // Seeding lastRotation on enable means the first sensor event reports no change unless the
        // display has actually rotated since.
        this.controller.lastRotation = this.controller.display.getRotation();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int rotation = this.controller.display.getRotation();
        if (this.controller.lastRotation != rotation) {
            synchronized (this.controller.listeners) {
                Iterator<RecorderEventListener> listenerIterator = this.controller.listeners.iterator();

                while (listenerIterator.hasNext()) {
                    listenerIterator.next().onRotationChanged(rotation, orientation);
                }
            }

            this.controller.lastRotation = rotation;
        }

    }
}
