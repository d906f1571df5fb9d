/*
 * Sets grid cell widths for the picture list: header rows take the full three-column width and
 * picture cells take one column.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.support.v7.widget.GridLayoutManager;

class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final PictureListFragment owner;

    GridSpanLookup(PictureListFragment owner) {
        this.owner = owner;
    }

    @Override
    public int getSpanSize(int position) {
        // view type 0, or no adapter yet, spans all three columns
        boolean isFullSpan = false;
        if (owner.adapter != null) {
            int itemType = owner.adapter.getItemViewType(position);
            if (itemType == 0) {
                isFullSpan = true;
            }
        } else {
            isFullSpan = true;
        }
        // A return of 3 matches the three columns of the grid, so a full-span row fills a whole
        // line.
        return isFullSpan ? 3 : 1;
    }
}
