/*
 * Calls the activity's trackSlider each time the trim callback reports that it has finished.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

class CutActivityDrawListener implements TrimCallback {
    final CutActivity activity;

    CutActivityDrawListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.trackSlider();
    }
}
