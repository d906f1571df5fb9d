package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Loads the media of some directories through the activity's LoaderManager. Only the filtered
 * loader ids are used (1 for images, 3 for videos): they build no "all" group, so no item is
 * listed twice.
 */
public class PickerHelper {

    private static final int IMAGES_IN_DIRS = 1;
    private static final int VIDEOS_IN_DIRS = 3;

    /**
     * Images in dirs. A null activity (fragment detached) loads nothing.
     */
    public static void loadMediaGroups(FragmentActivity activity, ArrayList<String> dirs, LoadCallback callback) {
        load(activity, IMAGES_IN_DIRS, dirs, callback);
    }

    /**
     * Videos in dirs. The context must be the hosting FragmentActivity.
     */
    public static void loadGroups(Context context, ArrayList<String> dirs, LoadCallback callback) {
        if (context instanceof FragmentActivity) {
            load((FragmentActivity) context, VIDEOS_IN_DIRS, dirs, callback);
        }
    }

    private static void load(FragmentActivity activity, int id, ArrayList<String> dirs, LoadCallback callback) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putStringArrayList("IMAGE_DIR", dirs);
        args.putBoolean("SHOW_GIF", false);
        activity.getSupportLoaderManager().restartLoader(id, args, new MediaLoaderCallbacks(activity, callback));
    }
}
