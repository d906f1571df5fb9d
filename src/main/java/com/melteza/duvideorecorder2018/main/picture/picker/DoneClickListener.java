/*
 * Handles the done button in multi-select mode: with more than one selected path it returns them
 * as the activity result and closes the picker, otherwise it shows a toast and the picker stays
 * open.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.util.ArrayList;

class DoneClickListener implements  View.OnClickListener {
    final MediaPickerActivity activity;
    DoneClickListener(MediaPickerActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> currentPhotos = activity.mediaFragment.getPickerModel().getSelectedPathList();
        // At least two paths are needed: two selected images are returned, while one only shows
        // the toast.
        if (currentPhotos.size() > 1) {
            activity.returnSelected(currentPhotos);
            activity.finish();
        } else {
            ToastUtils.showToast(R.string.durec_picture_stitch_enable);
        }
        EventTracker.getInstance().trackEvent("image_edit", "done_click", null);
    }
}
