/*
 * Opens the video cutter on the file of the tapped row and records that trimming was entered.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class TrimVideoClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter adapter;

    TrimVideoClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // Skips taps on a row that has lost its adapter position, which would otherwise index
        // displayVideos with -1.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        VideoActionHelper.openVideoCutter(holder.adapter.fragment.getActivity(),
                holder.adapter.fragment.displayVideos.get(position).localPath);
        holder.adapter.fragment.trackTrimEnter();
    }
}
