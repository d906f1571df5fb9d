/*
 * Orders picture items newest first by date added; the fragment uses it to sort the display list.
 */
package com.melteza.duvideorecorder2018.main.picture;

import java.util.Comparator;

class PictureTimeComparator implements Comparator {

    final PictureListFragment fragment;

    PictureTimeComparator(PictureListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public int compare(Object obj1, Object obj2) {

        return this.compareByTime((PictureItem)obj1, (PictureItem)obj2);
    }

    public int compareByTime(PictureItem item1, PictureItem item2){

        long diff = item1.getDateAdded() - item2.getDateAdded();
        // Returns the sign of the difference instead of casting it to int, so a large date gap is
        // not truncated into a wrong order.
        return diff > 0L?-1:(diff < 0L?1:0);

    }
}
