/*
 * Reacts to camera-state broadcasts by updating the camera flags on the shared RecordNotification,
 * starting or stopping the floating camera window, and refreshing the notification. The receiver
 * only writes recorder.cameraIdle and recorder.cameraOn; the notification reads them when it
 * rebuilds.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera.FloatingCameraManager;

class CameraStateReceiver extends BroadcastReceiver {

    final RecordNotification recorder;

    CameraStateReceiver(RecordNotification recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, and a missing or unknown "state" extra matches no branch and
        // changes nothing.
        if (TextUtils.equals(action, "com.melteza.duvideorecorder2018.action.CAMERA_STATE_CHANGED")) {
            String state = intent.getStringExtra("state");
            // While the camera opens or closes it is marked busy. Closed, opened and error each
            // mark it idle again.
            if (TextUtils.equals(state, "state_closing") || TextUtils.equals(state, "state_opening")) {
                recorder.cameraIdle = false;
            } else if (TextUtils.equals(state, "state_closed")) {
                recorder.cameraIdle = true;
                recorder.cameraOn = false;
                // The isShowing checks keep the window from being stopped or started twice when it
                // already matches the camera state.
                if (FloatingCameraManager.getInstance(recorder.context).isShowing()) {
                    FloatingCameraManager.getInstance(recorder.context).stop();
                }
                recorder.refreshNotification();
            } else if (TextUtils.equals(state, "state_opened")) {
                recorder.cameraIdle = true;
                recorder.cameraOn = true;
                if (!FloatingCameraManager.getInstance(recorder.context).isShowing()) {
                    FloatingCameraManager.getInstance(recorder.context).start();
                }
                recorder.refreshNotification();
            } else if (TextUtils.equals(state, "state_error")) {
                // An error leaves cameraOn and the window as they were and does not refresh the
                // notification.
                recorder.cameraIdle = true;
            }
        }
    }
}
