package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.view.View;

/**
 * A tap on an item's image when preview is enabled; position indexes the selected paths.
 */
public interface MediaPickerCallback {

    void onPreviewRequested(View transitionView, int position);
}
