package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.a.g;
import android.support.v7.widget.fg;

/**
 * Drag handling for the snippet list. The position equal to the snippet count is the cut item and
 * stays fixed at the end.
 */
class SnippetTouchCallback extends g {

    final SnippetVideosView owner;
    private SnippetViewHolder selectedHolder;

    SnippetTouchCallback(SnippetVideosView view) {
        owner = view;
    }

    @Override
    public int a(RecyclerView recyclerView, fg viewHolder) {
        // the trailing "cut" item can't be dragged; snippets move left/right
        int flag = viewHolder.e() == owner.snippets.size() ? 0 : 12;
        return b(flag, 0);
    }

    @Override
    public boolean a(RecyclerView recyclerView, fg src, fg target) {
        // A move is allowed only when neither end is the trailing cut item, so snippets never pass
        // it.
        return src.e() != owner.snippets.size() && target.e() != owner.snippets.size();
    }

    @Override
    public boolean b(RecyclerView recyclerView, fg src, fg target) {
        // The list order changes here, and this returns moveSnippet's result, which is always
        // true.
        return owner.adapter.moveSnippet(src.e(), target.e());
    }

    @Override
    public void a(fg viewHolder, int direction) {
        owner.adapter.removeSnippet(viewHolder.e());
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public void b(fg viewHolder, int actionState) {
        // 2: drag started, 0: idle again
        if (actionState == 2) {
            if (viewHolder instanceof SnippetViewHolder) {
                // The holder is remembered so that the same holder's mask is cleared when the
                // state returns to 0.
                selectedHolder = (SnippetViewHolder) viewHolder;
                selectedHolder.setMaskVisible(true);
            }
        } else if (actionState == 0) {
            if (selectedHolder != null) {
                selectedHolder.setMaskVisible(false);
            }
        }
        // The mask is updated before the superclass is called, in both states.
        super.b(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView recyclerView, fg viewHolder, int fromPos, fg target, int toPos, int x, int y) {
        super.a(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }
}
