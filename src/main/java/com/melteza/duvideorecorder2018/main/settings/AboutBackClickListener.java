/*
 * Closes the about screen when its toolbar back button is tapped, returning to the screen below
 * it.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
    final DuRecordAboutActivity activity;

    AboutBackClickListener(DuRecordAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
