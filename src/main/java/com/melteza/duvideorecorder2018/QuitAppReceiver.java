/*
 * Finishes the BaseActivity it was built for when the quit-app action arrives, first setting
 * quitRequested so isQuitRequested reports true.
 */
package com.melteza.duvideorecorder2018;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class QuitAppReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    QuitAppReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other action delivered to it, including a null one.
        if (TextUtils.equals("com.melteza.duvideorecorder2018.action.QUIT_APP", intent.getAction())) {
            activity.quitRequested = true;
            activity.finish();
        }
    }
}
