/*
 * Routes taps on a grid cell back to the fragment by the cell's current adapter position. The
 * check view calls onItemChecked; the image calls onItemTapped, which chooses between a single
 * pick, a preview and a toggle.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melteza.duvideorecorder2018.R;

/**
 * A tap on the check toggles the item; a tap on the image picks, previews or toggles it.
 */
class MediaGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final MediaSelectorFragment fragment;
    final ImageView imageView;
    final View checkView;

    MediaGridHolder(MediaSelectorFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        imageView = (ImageView) view.findViewById(R.id.__picker_iv_photo);
        checkView = view.findViewById(R.id.__picker_v_selected);
        imageView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION occurs when the cell's item was removed or the data changed before layout
        // ran; the tap is then dropped rather than indexing shownItems with -1.
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (v == checkView) {
            fragment.onItemChecked(position);
        } else {
            fragment.onItemTapped(v, position);
        }
    }
}
