/*
 * A MediaGroup that collects items from every bucket and can reorder them with GroupComparator.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.model;

import com.melteza.duvideorecorder2018.main.picture.picker.util.GroupComparator;

import java.util.Collections;

public class AllMediaGroup extends MediaGroup {

    public void includeItem(MediaItem item) {
        items.add(item);
    }

    public void sortItems() {
        Collections.sort(items, new GroupComparator());
    }
}
