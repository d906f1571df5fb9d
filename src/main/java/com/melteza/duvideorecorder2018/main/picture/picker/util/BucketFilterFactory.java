package com.melteza.duvideorecorder2018.main.picture.picker.util;

import android.support.v4.util.Pair;

import java.io.File;
import java.util.List;

/**
 * Builds the two lists of a media-store directory filter: the bucket ids and the folder names,
 * each joined by "','" so the loaders can wrap them as IN ('...'). A bucket id is the hash of the
 * lower-cased directory path, as the media store computes it.
 */
public class BucketFilterFactory {

    public static Pair<String, String> createFilter(List<String> dirs) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (String dir : dirs) {
            // A missing storage root gives a null entry.
            if (dir == null) {
                continue;
            }
            File file = new File(dir);
            if (ids.length() > 0) {
                ids.append("','");
                names.append("','");
            }
            ids.append(String.valueOf(file.getAbsolutePath().toLowerCase().hashCode()));
            names.append(file.getName().replace("'", "''"));
        }
        return new Pair<>(ids.toString(), names.toString());
    }
}
