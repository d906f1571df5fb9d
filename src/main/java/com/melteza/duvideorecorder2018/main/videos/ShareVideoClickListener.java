/*
 * Shares the video of the tapped row: its adapter position picks an entry from the fragment's
 * displayed list, whose path is handed to the share helper before the share is recorded.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

class ShareVideoClickListener implements View.OnClickListener {
    final VideoViewHolder holder;
    final VideoAdapter  adapter;

    ShareVideoClickListener(VideoViewHolder holder, VideoAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // Nothing is looked up or shared when getAdapterPosition() returns NO_POSITION.
        if (pos != RecyclerView.NO_POSITION) {
            String path = holder.adapter.fragment.displayVideos.get(pos).path;
            VideoActionHelper.shareExistingVideo(holder.adapter.fragment.getActivity(), path);
            // Tracking runs after the share call, so only taps with a valid position are counted.
            holder.adapter.fragment.trackShare();
        }
    }
}
