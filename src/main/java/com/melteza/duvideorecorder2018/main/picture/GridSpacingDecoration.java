/*
 * Insets the cells of a RecyclerView grid to give even spacing, reading each view's span index and
 * span size from its GridLayoutManager parameters.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    final PictureListFragment fragment;
    private int spacing;
    private int columnWidth;
    private int spanCount;
    private int firstRowLimit = 4;

    GridSpacingDecoration(PictureListFragment fragment, int space, int count) {

        this.fragment = fragment;
        this.spacing = space;
        this.spanCount = count;
        // This is each column's share of the spacing, found by integer division; for example,
        // spacing 12 and 3 columns give 4.
        this.columnWidth = space / count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)view.getLayoutParams();
        int idx = params.getViewLayoutPosition();
        int spanSize = 1;
        int spanIdx = 0;
        if(params instanceof GridLayoutManager.LayoutParams){
            GridLayoutManager.LayoutParams p = (GridLayoutManager.LayoutParams)params;
            spanSize = p.getSpanSize();
            spanIdx = p.getSpanIndex();
        }

        // Position 0 and views with invalid span data get no offsets, so the header cell spans
        // edge to edge.
        if(spanSize < 1 || spanIdx < 0 || spanSize > spanCount || idx == 0) {
            return;
        }

        // With spacing 12, columnWidth 4 and span size 1, column 0 gets left 12 and right 4,
        // column 1 gets left 8 and right 8, and column 2 gets left 4 and right 12.
        outRect.left = spacing - spanIdx * columnWidth;
        outRect.right = columnWidth + (spanIdx + spanSize - 1) * columnWidth;
        // Only positions 1 to 3 get top spacing; with a full-width header at 0 and three columns,
        // that is the first picture row.
        if(idx < firstRowLimit) {
            outRect.top = spacing;
        }

        outRect.bottom = spacing;
    }
}
