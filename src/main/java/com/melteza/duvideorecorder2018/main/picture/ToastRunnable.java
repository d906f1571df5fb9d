/*
 * Shows a short toast with the text of the given string resource, using the activity as context;
 * as a Runnable, it can be passed to runOnUiThread.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final PictureEditActivity activity;
    final int messageResId;

    ToastRunnable(PictureEditActivity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(messageResId),
            Toast.LENGTH_SHORT).show();
    }
}
