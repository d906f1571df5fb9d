/*
 * ViewHolder for a snippet item, holding its thumbnail, close button and mask. setMaskVisible
 * switches the mask between VISIBLE and INVISIBLE.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melteza.duvideorecorder2018.R;

class SnippetViewHolder extends RecyclerView.ViewHolder {

    final SnippetVideosView owner;
    ImageView thumbnail;
    View closeButton;
    View mask;

    public SnippetViewHolder(SnippetVideosView owner, View itemView) {
        super(itemView);
        this.owner=owner;
        thumbnail = (ImageView) itemView.findViewById(R.id.videosnippet_image);
        closeButton = itemView.findViewById(R.id.videosnippet_close);
        mask = itemView.findViewById(R.id.videosnippet_mask);
    }

    public void setMaskVisible(boolean show) {
        if (show) {
            mask.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mask's layout space, so toggling it during a
            // drag doesn't change the item's layout.
            mask.setVisibility(View.INVISIBLE);
        }
    }
}
