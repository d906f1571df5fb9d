package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

/**
 * Delete button: opens the options view for the file with the "local_details" tag and records a
 * local delete event.
 */
class DetailsClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    DetailsClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // Nothing is looked up or opened when e() returns -1.
        if (pos != -1) {
            String path = holder.adapter.fragment.displayVideos.get(pos).path;
            VideoActionHelper.showVideoOptions(holder.adapter.fragment.getActivity(), path, "local_details");
            holder.adapter.fragment.trackLocalDelete();
        }
    }

}
