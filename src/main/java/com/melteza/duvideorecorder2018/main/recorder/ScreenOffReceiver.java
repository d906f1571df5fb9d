/*
 * Handles the screen-off broadcast that RecorderController registers and asks the controller to
 * stop recording. lastAction holds the action of the latest broadcast and is read only inside
 * onReceive.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {
    final RecorderController controller;
    private String lastAction = null;

    ScreenOffReceiver(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.lastAction = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(this.lastAction)) {
            this.controller.onScreenOff();
        }

    }
}
