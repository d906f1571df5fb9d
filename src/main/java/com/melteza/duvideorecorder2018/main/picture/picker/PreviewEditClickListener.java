/*
 * Opens the picture editor on the image currently shown, passing its path and a function value of
 * 0. It then tracks the edit and finishes the preview, so leaving the editor does not return to
 * it.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.content.Intent;
import android.view.View;

import com.melteza.duvideorecorder2018.main.picture.PictureEditActivity;

class PreviewEditClickListener implements  View.OnClickListener{
    final MediaPreviewActivity activity;
    PreviewEditClickListener(MediaPreviewActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PictureEditActivity.class);
        intent.putExtra("function", 0);
        intent.putExtra("path", activity.getCurrentPath());
        activity.startActivity(intent);
        activity.trackEditImage();
        activity.finish();
    }
}
