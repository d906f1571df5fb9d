/*
 * Click handler for a snippet's close button. It removes that snippet from the list, notifies the
 * adapter and tells the source.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

class SnippetDeleteClickListener implements View.OnClickListener {

    final SnippetAdapter adapter;
    SnippetViewHolder holder;

    SnippetDeleteClickListener(SnippetAdapter adapter, SnippetViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The layout position is read at click time, not bind time, because earlier deletes shift
        // positions.
        int position = holder.getLayoutPosition();
        // The bounds exclude the trailing cut item and a negative position, such as a holder no
        // longer laid out.
        if (position >= 0 && position < adapter.owner.snippets.size()) {
            adapter.owner.snippets.remove(position);
            adapter.notifyItemRemoved(position);
            if (adapter.owner.source != null) {
                adapter.owner.source.onSnippetDeleted();
            }
        }
    }
}
