/*
 * Opens a full-screen preview of every displayed picture when a grid thumbnail is tapped, starting
 * at the tapped one, and reports the preview. It reads the picture list from the fragment that
 * owns the adapter.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.melteza.duvideorecorder2018.main.picture.picker.MediaPreviewIntentFactory;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {

    final PictureHolder holder;
    final PictureAdapter owner;

    ImageClickListener(PictureHolder holder, PictureAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A holder that has been removed or is being re-laid-out gives NO_POSITION, and then the
        // tap does nothing.
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            ArrayList<String> paths = new ArrayList<>();
            for (PictureItem item : holder.owner.fragment.displayItems) {
                // Null entries and entries without a path are left out of the preview list.
                if (item == null || TextUtils.isEmpty(item.getPath())) {
                    continue;
                }
                paths.add(item.getPath());
            }
            // If no picture has a path, no preview opens and nothing is reported.
            if (paths.size() > 0) {
                // The adapter position is lowered by one to get the preview index, so position 3
                // opens item 2, and position 0 falls back to 0.
                MediaPreviewIntentFactory.newBuilder().setMediaItems(paths).setCurrentItem(position > 0 ? position-1 : 0).start(holder.owner.fragment.getActivity());
                holder.owner.fragment.reportPreview();
            }
        }
    }
}
