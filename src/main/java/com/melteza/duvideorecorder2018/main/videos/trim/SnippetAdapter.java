/*
 * RecyclerView adapter over the owner's snippet list plus one trailing cut item. Snippets are view
 * type 2 and the cut item is type 1. Binding attaches the add or delete handlers and starts a
 * background thumbnail load for each snippet. removeSnippet and moveSnippet change the list and
 * send the matching notification, so the RecyclerView stays consistent with it.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.util.Collections;

class SnippetAdapter extends RecyclerView.Adapter {

    final SnippetVideosView owner;

    SnippetAdapter(SnippetVideosView view) {
        owner = view;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == 1) {
            view = owner.inflater.inflate(R.layout.durec_cut_snippet_video_cut, parent, false);
            viewHolder = new CutSnippetHolder(owner, view);
        } else if (viewType == 2) {
            view = owner.inflater.inflate(R.layout.durec_video_snippet, parent, false);
            viewHolder = new SnippetViewHolder(owner, view);
        } else {
            // Only types 1 and 2 come from getItemViewType; any other value throws here.
            throw new IllegalStateException("Unknown viewType");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            CutSnippetHolder viewHolder = (CutSnippetHolder) holder;
            viewHolder.cutView.setOnClickListener(new AddSnippetClickListener(this));
        } else if (viewType == 2) {
            SnippetViewHolder viewHolder = (SnippetViewHolder) holder;
            viewHolder.closeButton.setOnClickListener(new SnippetDeleteClickListener(this, viewHolder));
            // The position tag is compared by SnippetThumbnailLoader and SnippetThumbnailSetter,
            // so a holder rebound to another position ignores stale bitmaps.
            viewHolder.thumbnail.setTag(position);
            BackgroundExecutor.runInBackground(new SnippetThumbnailLoader(this,viewHolder,position));
        }
    }

    final void refreshTotalDuration(){
        // Scrolls to the last item, the cut item, so the add control stays in view.
        owner.scrollToPosition(owner.adapter.getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // The extra item is the cut item, so an empty snippet list still shows one item.
        return owner.snippets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 snippets, positions 0–2 are type 2 and position 3 is type 1.
        return position == owner.snippets.size() ? 1 : 2;
    }

    public void removeSnippet(int pos) {
        owner.snippets.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Adjacent swaps shift every item in between by one, matching notifyItemMoved. For example,
     * moving 0 to 2 turns [A,B,C,D] into [B,C,A,D]. This method returns true for every input.
     */
    public boolean moveSnippet(int fromPos, int toPos) {
        if (fromPos < toPos) {
            for (int i = fromPos; i < toPos; i++) {
                Collections.swap(owner.snippets, i, i + 1);
            }
        } else {
            for (int i = fromPos; i > toPos; i--) {
                Collections.swap(owner.snippets, i, i - 1);
            }
        }
        notifyItemMoved(fromPos, toPos);
        return true;
    }
}
