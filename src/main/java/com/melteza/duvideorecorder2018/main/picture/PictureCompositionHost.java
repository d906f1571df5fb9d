package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pictures of a stitch off the main thread. Each is decoded at the smallest power-of-two
 * sample size (cropMode) that still covers the screen's width, so ten screenshots fit in memory.
 * A picture that cannot be read, or that is too small to show two seams, is left out and the user
 * told (FinishAfterToastTask).
 */
class PictureCompositionHost implements Runnable {
    final PictureCompositionActivity owner;
    final List<String> paths;

    PictureCompositionHost(PictureCompositionActivity owner, List<String> paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    public void run() {
        int screenWidth = owner.getResources().getDisplayMetrics().widthPixels;
        int minHeight = PictureCompositionActivity.MIN_ITEM_HEIGHT;
        boolean tooTiny = false;
        List<SnitchItem> loaded = new ArrayList<>();
        for (String path : paths) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            // The pictures are shown at the screen's width.
            if (bounds.outWidth < minHeight
                || 1L * bounds.outHeight * screenWidth / bounds.outWidth < 2 * minHeight) {
                tooTiny = true;
                continue;
            }
            int sampleSize = 1;
            while (bounds.outWidth / (sampleSize * 2) >= screenWidth) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                tooTiny = true;
                continue;
            }
            SnitchItem item = new SnitchItem(owner);
            item.path = path;
            item.bitmap = bitmap;
            item.cropMode = sampleSize;
            loaded.add(item);
        }
        owner.items.addAll(loaded);
        owner.runOnUiThread(new FinishAfterToastTask(this, tooTiny));
    }
}
