/*
 * Posted to the image view by SnitchAdapter while an item has no measured size. It records the
 * view's displayed width and height in the item and derives scaleRatio, the ratio of displayed to
 * bitmap width. It also sets both the saved and adjusted bottom to the full displayed height, so
 * the item starts uncut at the bottom.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.widget.ImageView;

import com.melteza.duvideorecorder2018.util.Logger;

class MeasureImageRunnable implements Runnable {
    final SnitchAdapter adapter;
    final SnitchItem item;
    final ImageView imageView;
    final int position;

    MeasureImageRunnable(SnitchAdapter adapter, SnitchItem item, ImageView imageView,
        int position) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void run() {
        //这里获取到的ImageView的宽、高是图片真正显示区域的宽、高
        item.imageWidth = imageView.getWidth();
        item.imageHeight = imageView.getHeight();
        // 1F forces float division: a view 540 wide showing a 1080-wide bitmap gives 0.5.
        item.scaleRatio = 1F * item.imageWidth / item.bitmap.getWidth();
        item.adjustBottomY = item.imageHeight;
        item.savedBottomY = item.imageHeight;
        Logger.debug(PictureCompositionActivity.TAG, "position:" + position);
        Logger.debug(PictureCompositionActivity.TAG, "scaleRatio:" + item.scaleRatio);
        Logger.debug(PictureCompositionActivity.TAG, "savedBottomY:" + item.savedBottomY);
    }
}
