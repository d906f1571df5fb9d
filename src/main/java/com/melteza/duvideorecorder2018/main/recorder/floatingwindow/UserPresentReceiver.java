package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melteza.duvideorecorder2018.R;

/**
 * Registered when the screen going off ended a recording: once the user unlocks, it says so and
 * unregisters itself.
 */
class UserPresentReceiver extends BroadcastReceiver {
    final RecordCallback owner;

    UserPresentReceiver(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            owner.showStringToast(R.string.durec_record_stopped_screen_off);
            try {
                owner.manager.appContext.unregisterReceiver(this);
            } catch (Exception ignored) {
            }
        }
    }
}
