/*
 * Lets the close control of the composition screen ask before leaving, by handing each tap to the
 * activity's exit dialog.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PictureCompositionActivity activity;

    CloseClickListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
