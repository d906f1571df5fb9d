package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class DeleteVideoClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    DeleteVideoClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    /**
     * The position is read at click time because the holder may have been rebound to another row
     * since it was created.
     */
    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // -1 means the holder has no adapter position
        if (position == -1) {
            return;
        }
        // Looks up the row in the fragment's displayVideos list, so that list must match what the
        // adapter shows.
        VideoActionHelper.openVideoCutter(holder.adapter.fragment.getActivity(),
                holder.adapter.fragment.displayVideos.get(position).localPath);
        holder.adapter.fragment.trackTrimEnter();
    }
}
