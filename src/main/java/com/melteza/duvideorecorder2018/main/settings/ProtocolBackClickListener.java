/*
 * Closes the user agreement screen when its toolbar back button is tapped, returning to the about
 * screen.
 */
package com.melteza.duvideorecorder2018.main.settings;

import android.view.View;

class ProtocolBackClickListener implements View.OnClickListener {
    final DuRecordProtocolActivity activity;

    ProtocolBackClickListener(DuRecordProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
