package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

/**
 * Share button: shares the file at the holder's current row, then records a share event.
 */
class DeleteClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter  adapter;

    DeleteClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // Nothing is looked up or shared when e() returns -1.
        if (pos != -1) {
            String path = holder.adapter.fragment.displayVideos.get(pos).path;
            VideoActionHelper.shareExistingVideo(holder.adapter.fragment.getActivity(), path);
            holder.adapter.fragment.trackShare();
        }
    }
}
