/*
 * Feeds a list widget with the video categories held by the fragment reached through the owning
 * header holder, reading that list afresh on every call so the count and rows follow its current
 * contents. Each row is inflated once and then reused with a GroupViewHolder kept in the view's
 * tag.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melteza.duvideorecorder2018.R;

class GroupAdapter extends BaseAdapter {
    final CategoryHeaderViewHolder owner;

    GroupAdapter(CategoryHeaderViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public Object getItem(int position) {
        return getEntryAt(position);
    }

    @Override
    public int getCount() {
        return owner.adapter.fragment.categories.size();
    }

    public VideoCategory getEntryAt(int position) {
        return owner.adapter.fragment.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's hashCode, so two distinct entries can end up with the same id.
        return owner.adapter.fragment.categories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;
        // Recycled views carry the holder tagged at first inflation below.
        if (null != convertView) {
            viewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = owner.adapter.fragment.layoutInflater
                    .inflate(R.layout.durec_picture_list_title_list_item, parent, false);
            viewHolder = new GroupViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.bind(owner.adapter.fragment.categories.get(position));
        return convertView;
    }
}
