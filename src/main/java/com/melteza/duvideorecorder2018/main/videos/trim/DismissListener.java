/*
 * Dialog dismiss listener holding a CutActivity; onDismiss has an empty body.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final CutActivity activity;

    DismissListener(CutActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
