package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    ActionClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    /**
     * Opens the rename dialog for the clicked row and logs the rename event. The position is taken
     * at click time, not at bind time.
     */
    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // -1 means the holder has no adapter position
        if (position == -1) {
            return;
        }

        holder.adapter.fragment.showRenameDialog(holder.adapter.fragment.displayVideos.get(position));
        holder.adapter.fragment.trackRename();
    }
}
