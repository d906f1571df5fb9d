/*
 * Per-loader rules that BaseMediaLoader.loadBuckets consults while grouping rows: which loader id
 * gets the combined group, its label, how bucket names map to a type, and how a cursor row extends
 * an item.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.database.Cursor;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;
import com.melteza.duvideorecorder2018.main.picture.picker.loader.LoadCallback;

public interface MediaLoadSpec {

    boolean isAllId(int id);

    boolean hasBucketIndex();

    void loadBuckets(Cursor data, LoadCallback callback);

    String getAllLabel();

    int getBucketIndex(String displayName);

    MediaItem bindItem(MediaItem item, Cursor data);

}
