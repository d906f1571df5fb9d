/*
 * Holds one picture of the stitched image: its bitmap, its measured display size and scale, and
 * two pairs of cut lines in displayed pixels. The saved lines are the confirmed band, and the
 * adjusted lines are the proposal while editing. editState and adjusted describe the seam below
 * this item.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Bitmap;

/**
 * 长图列表的一项
 *
 */
class SnitchItem {
    final PictureCompositionActivity activity;
    String path;
    Bitmap bitmap;
    int cropMode;
    boolean needsMatch;
    int savedTopY;
    int savedBottomY;
    int adjustTopY;
    int adjustBottomY;
    float scaleRatio;
    int editState;//0为保存状态，1为编辑状态
    int imageHeight;
    int imageWidth;
    boolean adjusted;

    SnitchItem(PictureCompositionActivity activity) {
        this.activity = activity;
        cropMode = 1;
        needsMatch = true;
        savedTopY = 0;
        savedBottomY = 0;
        adjustTopY = 0;
        adjustBottomY = 0;
        scaleRatio = 1F;
        editState = 0;
        imageHeight = 0;
        imageWidth = 0;
        adjusted = false;
    }
}
