/*
 * Closes the picker screen when the toolbar back button is clicked, by finishing the activity it
 * was given.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MediaPickerActivity activity;
    BackClickListener(MediaPickerActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
