package com.melteza.duvideorecorder2018.main.picture.picker.util;

import com.melteza.duvideorecorder2018.main.picture.picker.model.Typed;

import java.util.Comparator;

/**
 * Orders groups or items by category, lowest first (0 = own screenshots ... 5 = other videos).
 * Sorting is stable, so the newest-first order of the query stays within a category.
 */
public class GroupComparator implements Comparator<Typed> {

    @Override
    public int compare(Typed first, Typed second) {
        return first.getType() < second.getType() ? -1 : (first.getType() == second.getType() ? 0 : 1);
    }
}
