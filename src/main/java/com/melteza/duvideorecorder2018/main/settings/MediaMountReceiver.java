/*
 * Listens through LocalBroadcastManager for the app's mount-state action. On that action it
 * refreshes the owning fragment's location text and rebroadcasts a save-location-changed action so
 * other local listeners can follow.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

/**
 * Receive media mount/unmount broadcast
 */
class MediaMountReceiver extends BroadcastReceiver {
    final SettingsFragment owner;

    MediaMountReceiver(SettingsFragment settingsFragment){
        owner = settingsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if(TextUtils.equals("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED", intent.getAction())){
            owner.updateLocationText();
            LocalBroadcastManager.getInstance(owner.getActivity()).sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.SAVE_LOCATION_CHANGED"));
        }
    }
}
