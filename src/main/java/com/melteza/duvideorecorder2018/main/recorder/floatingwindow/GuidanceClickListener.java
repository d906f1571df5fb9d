/*
 * Dismisses the guidance window on a tap, then cancels and clears its pending auto-dismiss task so
 * the timer cannot call dismiss a second time.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.View;

class GuidanceClickListener implements View.OnClickListener {
    final GuidanceWindow owner;

    GuidanceClickListener(GuidanceWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
        if (owner.dismissTask != null) {
            owner.handler.removeCallbacks(owner.dismissTask);
            owner.dismissTask = null;
        }
    }
}
