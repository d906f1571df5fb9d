/*
 * Binds the items the fragment currently shows to grid cells. The adapter keeps no data of its
 * own: on every bind it reads shownItems, multiPick and the selection model from the fragment. So
 * after the fragment refills shownItems, a notify call is all it needs.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;

/**
 * Cells of the picker grid: a thumbnail and, when several may be picked, a check.
 */
class MediaGridAdapter extends RecyclerView.Adapter<MediaGridHolder> {

    final MediaSelectorFragment fragment;

    MediaGridAdapter(MediaSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public MediaGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaGridHolder(fragment, LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaGridHolder holder, int position) {
        MediaItem item = fragment.shownItems.get(position);
        // The Glide load needs an attached fragment, so it is skipped while detached; the cell
        // then keeps its previous image.
        if (fragment.isAdded()) {
            Glide.with(fragment).load(item.getPath()).centerCrop().placeholder(R.drawable.__picker_ic_photo_black_48dp).into(holder.imageView);
        }
        holder.checkView.setVisibility(fragment.multiPick ? View.VISIBLE : View.GONE);
        // The check state is looked up in the model by list membership, so a recycled cell shows
        // the check for its new item, not its old one.
        holder.checkView.setSelected(fragment.pickerModel.isSelected(item));
    }

    @Override
    public int getItemCount() {
        return fragment.shownItems.size();
    }
}
