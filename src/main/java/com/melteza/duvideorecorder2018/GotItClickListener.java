/*
 * Handles the guide's Got-it button: it closes the guide through finishGuide, then logs a
 * guide-end event with content "click".
 */
package com.melteza.duvideorecorder2018;

import android.view.View;

class GotItClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    GotItClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishGuide();
        activity.trackGuideEnd("click");
    }
}
