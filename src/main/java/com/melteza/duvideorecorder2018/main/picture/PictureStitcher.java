/*
 * Builds one tall JPEG from several picture files. A first pass reads only each file's bounds,
 * clips its kept row range and scales that height to the first picture's width, summing the
 * heights. A second pass decodes each file in full and draws its kept rows at a running y offset.
 * The result is written at the quality given, 100 by default, and handed to the media scanner.
 * setOutputPath must be called before stitch, and both settings carry over to later calls.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.util.Pair;

import com.melteza.duvideorecorder2018.util.BitmapUtils;
import com.melteza.duvideorecorder2018.util.Logger;

import java.io.File;
import java.util.List;

/**
 * Joins pictures one under another into one JPEG. Each picture keeps its rows [first, second) and
 * is scaled to the first picture's width. The file is then handed to the media scanner so the
 * picture lists find it.
 */
class PictureStitcher {
    final Context context;
    private int quality = 100;
    private String outputPath;

    PictureStitcher(Context context) {
        this.context = context;
    }

    void setQuality(int quality) {
        this.quality = quality;
    }

    void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /**
     * @return the output path, or null when a picture cannot be read or the file not written
     */
    String stitch(List<String> paths, List<Pair<Integer, Integer>> offsets) {
        // offsets needs an entry for each path: first is the top kept row, second the row below
        // the last kept one.
        int count = paths.size();
        if (outputPath == null || count == 0) {
            return null;
        }
        Rect[] sources = new Rect[count];
        int[] heights = new int[count];
        int width = 0;
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths.get(i), options);
            // A file that cannot be decoded leaves the reported sizes at zero or below.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                Logger.error(PictureCompositionActivity.TAG, "cannot read " + paths.get(i));
                return null;
            }
            if (i == 0) {
                width = options.outWidth;
            }
            // Clamps the range into the picture, e.g. (-10, 5000) on a 2000-row picture keeps rows
            // 0 to 2000, and (300, 100) becomes the empty range 300 to 300, adding no height.
            int top = Math.max(0, Math.min(offsets.get(i).first, options.outHeight));
            int bottom = Math.max(top, Math.min(offsets.get(i).second, options.outHeight));
            sources[i] = new Rect(0, top, options.outWidth, bottom);
            // A 720-wide picture keeping 600 rows, under a 1080-wide first picture, takes 600 ×
            // 1080 / 720 = 900 output rows.
            heights[i] = Math.round(1F * (bottom - top) * width / options.outWidth);
            totalHeight += heights[i];
        }
        // Every range is empty, and a bitmap of height 0 cannot be created.
        if (totalHeight == 0) {
            return null;
        }

        Bitmap result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int y = 0;
        for (int i = 0; i < count; i++) {
            // Decoded one at a time and recycled after drawing, so only one source and the result
            // are held at once.
            Bitmap picture = BitmapFactory.decodeFile(paths.get(i));
            if (picture == null) {
                result.recycle();
                return null;
            }
            // The source rectangle is scaled into the destination rectangle, with filtering
            // smoothing the resize.
            canvas.drawBitmap(picture, sources[i], new Rect(0, y, width, y + heights[i]), paint);
            picture.recycle();
            y += heights[i];
        }

        String written = BitmapUtils.saveBitmap(new File(outputPath), result,
            Bitmap.CompressFormat.JPEG, quality);
        // Recycled before the result is checked, so the bitmap is freed on both the success and
        // failure paths.
        result.recycle();
        if (written == null) {
            return null;
        }
        // Only a file that was actually written gets scanned.
        MediaScannerConnection.scanFile(context, new String[]{outputPath},
            new String[]{"image/jpeg"}, null);
        return outputPath;
    }
}
