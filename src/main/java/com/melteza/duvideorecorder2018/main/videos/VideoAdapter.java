/*
 * Connects the fragment's displayVideos to the RecyclerView, drawing position 0 as the category
 * header and every later position as a video row. It keeps no copy of the data: the row count and
 * the items come straight from displayVideos. Each change to that list therefore needs a matching
 * notify call.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;

class VideoAdapter extends RecyclerView.Adapter {

    final LocalVideoFragment fragment;

    VideoAdapter(LocalVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -95 marks the header and -96 a video row. Any type other than -95 gets a video holder.
        if (viewType == -95) {
            View headView = fragment.layoutInflater.inflate(R.layout.durec_list_head_item,parent, false);
            return new CategoryHeaderViewHolder(this, headView);
        } else {
            View videoView = fragment.layoutInflater.inflate(R.layout.durec_local_video_item, parent, false);
            return new VideoViewHolder(this, videoView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == -95) {
            CategoryHeaderViewHolder headerViewHolder = (CategoryHeaderViewHolder) holder;
            // The header reads its count from the fragment's categories when it is bound, so
            // notifying position 0 redraws the count.
            headerViewHolder.updateTitle();
        } else {
            // The position indexes displayVideos directly, which works because index 0 there is
            // the header placeholder.
            VideoItem videoItem = (VideoItem) fragment.displayVideos.get(position);
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.bind(videoItem);
        }
    }

    @Override
    public int getItemCount() {
        return fragment.displayVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the category header, the rest are videos
        return position == 0 ? -95 : -96;
    }
}
