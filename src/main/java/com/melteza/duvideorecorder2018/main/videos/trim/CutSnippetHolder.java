/*
 * ViewHolder for the trailing cut item, which is SnippetAdapter view type 1. Its cutView receives
 * the AddSnippetClickListener.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.R;

class CutSnippetHolder extends RecyclerView.ViewHolder {

    final SnippetVideosView owner;
    View cutView;

    public CutSnippetHolder(SnippetVideosView owner,View itemView) {
        super(itemView);
        this.owner=owner;
        cutView = itemView.findViewById(R.id.videosnippet_cut);
    }
}
