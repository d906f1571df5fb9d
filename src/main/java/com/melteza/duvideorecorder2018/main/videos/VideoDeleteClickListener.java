package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

/**
 * Delete button: opens the delete dialog for the file with the "local_details" tag and records a
 * local delete event.
 */
class VideoDeleteClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    VideoDeleteClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            String path = holder.adapter.fragment.displayVideos.get(pos).path;
            VideoActionHelper.confirmVideoDelete(holder.adapter.fragment.getActivity(), path, "local_details");
            holder.adapter.fragment.trackLocalDelete();
        }
    }

}
