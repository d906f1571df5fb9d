/*
 * ItemTouchHelper callback that lets snippets be reordered by long-press dragging; swiping is
 * disabled. The trailing cut item is neither draggable nor a drop target. Moves go to
 * SnippetAdapter.moveSnippet, and the dragged holder's mask is shown for the length of the drag.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class SnippetTouchCallback extends ItemTouchHelper.Callback {

    final SnippetVideosView owner;
    private SnippetViewHolder selectedHolder;

    SnippetTouchCallback(SnippetVideosView view) {
        owner = view;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // the trailing "cut" item can't be dragged; snippets move left/right
        int flag = viewHolder.getAdapterPosition() == owner.snippets.size() ? 0 : 12;
        // The second argument, swipe flags, is 0, so no swipe direction is allowed.
        return makeMovementFlags(flag, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
        // This blocks drops onto the cut item, so no snippet can move past the end of the snippet
        // list.
        return src.getAdapterPosition() != owner.snippets.size() && target.getAdapterPosition() != owner.snippets.size();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
        // Adapter positions are passed as they stand when the move happens; returning true tells
        // ItemTouchHelper the move took place.
        return owner.adapter.moveSnippet(src.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        owner.adapter.removeSnippet(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on a snippet starts dragging without a separate drag handle.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 2: drag started, 0: idle again
        if (actionState == 2) {
            if (viewHolder instanceof SnippetViewHolder) {
                selectedHolder = (SnippetViewHolder) viewHolder;
                // The holder is remembered so the idle state can hide the same mask, since the
                // idle callback may not pass the dragged holder.
                selectedHolder.setMaskVisible(true);
            }
        } else if (actionState == 0) {
            if (selectedHolder != null) {
                selectedHolder.setMaskVisible(false);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
    }
}
