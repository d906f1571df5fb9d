/*
 * Clears the picture selection when the local clear-button-state broadcast arrives; the fragment
 * registers it in onCreate and unregisters it in onDestroy.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ClearButtonReceiver extends BroadcastReceiver {

    final PictureListFragment fragment;

    ClearButtonReceiver(PictureListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The isAdded check skips broadcasts received while the fragment is not attached to an
        // activity.
        if (this.fragment.isAdded() && TextUtils.equals(intent.getAction(), "com.melteza.duvideorecorder2018.action.CLEAR_BTN_STATE")) {
            this.fragment.deselectAll();
        }

    }

}
