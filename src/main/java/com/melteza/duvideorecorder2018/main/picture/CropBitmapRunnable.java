package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Bitmap;
import android.graphics.Rect;

class CropBitmapRunnable implements Runnable {
    final PictureEditActivity activity;
    final Bitmap bitmap;
    final Rect cropRect;
    final int outWidth;
    final int outHeight;
    final String path;

    CropBitmapRunnable(PictureEditActivity activity, Bitmap bitmap, Rect cropRect, int outWidth,
        int outHeight, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.cropRect = cropRect;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.path = path;
    }

    @Override
    public void run() {
        // dstBitmap is taken before recycleCropSource is called with the source, and it is
        // dstBitmap, not the source, that gets saved.
        Bitmap dstBitmap = activity.cropBitmap(bitmap, cropRect, outWidth, outHeight);

        activity.recycleCropSource(bitmap);

        activity.saveBitmap(path, dstBitmap);
    }
}
