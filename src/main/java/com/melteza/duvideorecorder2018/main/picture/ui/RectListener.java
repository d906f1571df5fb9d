package com.melteza.duvideorecorder2018.main.picture.ui;

import android.graphics.Rect;

/**
 * Told each time the user moves the crop rectangle of a PictureEditView (picture pixels).
 */
public interface RectListener {
    void onRectChanged(Rect newRect);
}
