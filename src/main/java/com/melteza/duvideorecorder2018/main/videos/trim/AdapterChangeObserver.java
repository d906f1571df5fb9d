package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.ei;

/**
 * Both overrides call super first, then pass getAdapter().a() to onSnippetCountChanged.
 */
class AdapterChangeObserver extends ei {
    final CutActivity activity;

    AdapterChangeObserver(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(int positionStart, int itemCount) {
        super.c(positionStart, itemCount);
        int size = this.activity.snippetListView.getAdapter().a();
        this.activity.onSnippetCountChanged(size);
    }

    @Override
    public void b(int positionStart, int itemCount) {
        super.b(positionStart, itemCount);
        int size = this.activity.snippetListView.getAdapter().a();
        this.activity.onSnippetCountChanged(size);
    }
}
