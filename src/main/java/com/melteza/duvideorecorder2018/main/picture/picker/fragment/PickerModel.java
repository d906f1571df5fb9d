/*
 * Keeps the ticked items in a list, toggled one item at a time, and hands out their paths as new
 * lists. Membership is decided by MediaItem equality, through contains and remove.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The picker's selection, in the order it was ticked: that is the order the stitch screen uses.
 */
public class PickerModel {

    private final ArrayList<MediaItem> selected = new ArrayList<>();

    boolean isSelected(MediaItem item) {
        return selected.contains(item);
    }

    void toggle(MediaItem item) {
        // remove returns false when the item was not in the list. So this one call unticks a
        // selected item or, failing that, appends a new one at the end.
        if (!selected.remove(item)) {
            selected.add(item);
        }
    }

    int getSelectedCount() {
        return selected.size();
    }

    public Collection<String> getSelectedPaths() {
        return getSelectedPathList();
    }

    public ArrayList<String> getSelectedPathList() {
        // Builds a new list on every call, so callers can keep or change it without affecting the
        // selection.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selected) {
            paths.add(item.getPath());
        }
        return paths;
    }
}
