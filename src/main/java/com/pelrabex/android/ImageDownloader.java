/*
 * Fetches the first URL passed to execute on a background thread and decodes it into a bitmap. The
 * result is handed to onPostExecute on the main thread, which sets it on the view given at
 * construction. Any exception is logged as a warning and turned into null, and null leaves the
 * view unchanged.
 */
package com.pelrabex.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image and shows it in the view; on failure the view is left as it is.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;

    public ImageDownloader(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // The ten-second connect and read timeouts bound how long a stalled server can hold
            // the task.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which also leaves the view
                // as it is.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w("ImageDownloader", "download failed: " + urls[0] + " " + e);
            return null;
        } finally {
            // Runs on both the success and the failure paths, so the connection is released either
            // way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
