/*
 * Opens the rename dialog for the video at this row's current adapter position and records a
 * rename event.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RenameVideoClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    RenameVideoClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the row is no longer bound to an item, for example after removal.
        // Indexing displayVideos with it would fail.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        holder.adapter.fragment.showRenameDialog(holder.adapter.fragment.displayVideos.get(position));
        holder.adapter.fragment.trackRename();
    }
}
