package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

/**
 * Container tap: plays the video at the holder's current row with the "localVideo" tag, then
 * records the click.
 */
class ShareClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    ShareClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // A value of -1 from e() means no row lookup happens, so a tap during a list change does
        // nothing.
        if (pos != -1) {
            String path = holder.adapter.fragment.displayVideos.get(pos).path;
            VideoActionHelper.playVideoByPath(holder.adapter.fragment.getActivity(), path,"localVideo");
            holder.adapter.fragment.trackVideoClick();
        }
    }
}
