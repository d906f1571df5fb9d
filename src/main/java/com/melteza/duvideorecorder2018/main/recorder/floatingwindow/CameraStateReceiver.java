/*
 * Listens for camera state broadcasts with a fixed action and updates the floating window's camera
 * item from the state extra. While the camera is opening or closing, the item is disabled. On
 * closed, opened or error, the item is re-enabled, the camera preview manager is stopped or
 * started to match, and an icon update with code 4 is scheduled. Any other state value is ignored.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class CameraStateReceiver extends BroadcastReceiver {
    final FloatingWindowManager owner;

    CameraStateReceiver(FloatingWindowManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.melteza.duvideorecorder2018.action.CAMERA_STATE_CHANGED")) {
            String state = intent.getStringExtra("state");
            if (TextUtils.equals(state, "state_closing") || TextUtils.equals(state, "state_opening")) {
                owner.cameraItem.setEnabled(false);
            } else if (TextUtils.equals(state, "state_closed")) {
                owner.cameraItem.setEnabled(true);
                // Only the closed and opened states change cameraEnabled; the error path leaves it
                // as it was.
                owner.cameraEnabled = false;
                // The null and isShowing checks keep stop and start from being called on a missing
                // manager or on one already in that state.
                if (owner.cameraManager != null && owner.cameraManager.isShowing()) {
                    owner.cameraManager.stop();
                }
                owner.scheduleIconUpdate(4);
            } else if (TextUtils.equals(state, "state_opened")) {
                owner.cameraItem.setEnabled(true);
                owner.cameraEnabled = true;
                if (owner.cameraManager != null && !owner.cameraManager.isShowing()) {
                    owner.cameraManager.start();
                }
                owner.scheduleIconUpdate(4);
            } else if (TextUtils.equals(state, "state_error")) {
                owner.cameraItem.setEnabled(true);
                owner.scheduleIconUpdate(4);
                if (owner.cameraManager != null && owner.cameraManager.isShowing()) {
                    owner.cameraManager.stop();
                }
            }
        }
    }
}
