/*
 * Keeps the cut screen's buttons in step with the snippet list as snippets are added or removed.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.RecyclerView;

/**
 * Both overrides call super first, then pass getAdapter().getItemCount() to updateButtons.
 */
class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    final CutActivity activity;

    AdapterChangeObserver(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        // This is the adapter's total after the change, not the itemCount argument: removing 1 of
        // 3 snippets passes 2. Moves and in-place changes are not overridden, so they leave the
        // buttons alone.
        int size = this.activity.snippetsView.getAdapter().getItemCount();
        CutActivity.callUpdateButtons(this.activity, size);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        int size = this.activity.snippetsView.getAdapter().getItemCount();
        CutActivity.callUpdateButtons(this.activity, size);
    }
}
