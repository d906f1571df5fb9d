/*
 * Receives broadcasts and, when the action is the app's language-changed action, asks
 * RecorderController to push the current configuration locale to every registered listener.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LanguageReceiver extends BroadcastReceiver {
    final RecorderController controller;

    LanguageReceiver(RecorderController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; the controller registers this receiver for this action only,
        // through LocalBroadcastManager.
        if ("com.melteza.duvideorecorder2018.LANGUAGE_CHANGED".equals(intent.getAction())) {
            this.controller.onLanguageChanged();
        }
    }
}
