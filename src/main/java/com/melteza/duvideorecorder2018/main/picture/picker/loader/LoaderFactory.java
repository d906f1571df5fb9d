/*
 * Builds and initializes the loader for one of four ids: 0 for all images, 1 for images in chosen
 * buckets, 2 for all videos and 3 for videos in chosen buckets.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

public class LoaderFactory {

    /**
     * args must be non-null for ids 0, 1 and 3, and any other id throws IllegalArgumentException.
     * Both directory cases read the "IMAGE_DIR" key.
     */
    public static CursorLoader createLoader(Context context, int id, Bundle args) {
        BaseMediaLoader loader = null;
        switch (id) {
            case 0:
                loader = new ImageLoader(context);
                ((ImageLoader) loader).setShowGif(args.getBoolean("SHOW_GIF", false));
                break;
            case 1:
                loader = new ImageLoader(context);
                ((ImageLoader) loader).setShowGif(args.getBoolean("SHOW_GIF", false));
                ((ImageLoader) loader).setImageDirs(args.getStringArrayList("IMAGE_DIR"));
                break;
            case 2:
                loader = new VideoLoader(context);
                break;
            case 3:
                loader = new VideoLoader(context);
                ((VideoLoader) loader).setVideoDirs(args.getStringArrayList("IMAGE_DIR"));
                break;
        }
        if (loader == null) {
            throw new IllegalArgumentException("The id of Loader is invalid!");
        }
        // Runs after the setters because it reads the flag and the directories while building the
        // query.
        loader.initialize();
        return loader;
    }
}
