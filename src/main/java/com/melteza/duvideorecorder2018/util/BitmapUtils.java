/*
 * Bitmap helpers for drawing a source into a new fixed-size bitmap with rounded corners, and for
 * compressing a bitmap to a file. createRoundedBitmap only forwards to roundCorners.
 */
package com.melteza.duvideorecorder2018.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height, int radius) {
        return roundCorners(source, width, height, radius);
    }

    /**
     * Scales the source to cover width x height (cropping the overflow evenly) and rounds the
     * corners by radius pixels.
     */
    public static Bitmap roundCorners(Bitmap source, int width, int height, float radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The larger of the two ratios makes the scaled source cover the whole output. For
        // example, a 200x100 source drawn into 100x100 gives scale max(0.5, 1) = 1, leaving 100 px
        // of width overflow.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image. In that example the x shift is (100 - 200) / 2 = -50, cropping
        // 50 px from each side, and the y shift is 0.
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        // Painting through a shader lets drawRoundRect clip the image to the rounded shape, with
        // edges anti-aliased by the paint flag.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }

    /**
     * Writes the bitmap, creating the folder if needed; the file's path, or null on failure.
     */
    public static String saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File dir = file.getParentFile();
        // If the folder is missing and mkdirs cannot create it, the call returns null before any
        // stream is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // When compress returns false the result is also null, and the stream is still closed
            // in finally.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.warn("BitmapUtils", "save bitmap failed: " + e.getMessage());
            return null;
        } finally {
            // A failure on close is ignored, so a write that already succeeded is still reported
            // by its path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
