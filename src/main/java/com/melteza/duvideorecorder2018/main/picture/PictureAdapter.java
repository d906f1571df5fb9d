/*
 * RecyclerView adapter over the fragment's displayItems, in which position 0 is always a header
 * row and every other position is a picture cell. Views are inflated with the fragment's shared
 * inflater.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;

class PictureAdapter extends RecyclerView.Adapter {

    final PictureListFragment fragment;

    PictureAdapter(PictureListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 builds a header holder from the list-head layout, and any other type builds
        // a picture holder.
        return viewType == 0?new PictureTitleHolder(this, this.fragment.inflater.inflate(R.layout.durec_list_head_item, parent, false)):new PictureHolder(this, this.fragment.inflater.inflate(R.layout.durec_picture_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(this.getItemViewType(position) == 0) {
            ((PictureTitleHolder)holder).refreshTitle();
        } else {
            // Index 0 of displayItems is the blank header placeholder, so real pictures start at
            // index 1 and line up with adapter positions.
            PictureItem item = (PictureItem)fragment.displayItems.get(position);
            ((PictureHolder)holder).bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header placeholder, so an empty filter still reports one item.
        return fragment.displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0?0:1;
    }

}
