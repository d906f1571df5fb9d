/*
 * Plays the video in the tapped row: the row's current adapter position picks an entry from the
 * fragment's displayed list, and its path goes to the player helper with a "localVideo" tag before
 * the click is recorded.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class PlayVideoClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    PlayVideoClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // NO_POSITION means no row lookup happens, so a tap during a list change does
        // nothing.
        if (pos != RecyclerView.NO_POSITION) {
            // The position indexes displayVideos directly, so that list must match the rows the
            // adapter shows.
            String path = holder.adapter.fragment.displayVideos.get(pos).path;
            VideoActionHelper.playVideoByPath(holder.adapter.fragment.getActivity(), path,"localVideo");
            holder.adapter.fragment.trackVideoClick();
        }
    }
}
