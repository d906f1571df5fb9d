/*
 * Feeds the filter drop-down. It reads the fragment's filterTabs list each time, so any change to
 * that list shows after notifyDataSetChanged. Each row's holder fills in the count text.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melteza.duvideorecorder2018.R;

class TabAdapter extends BaseAdapter {

    final PictureTitleHolder holder;

    TabAdapter(PictureTitleHolder holder) {
        this.holder = holder;
    }

    @Override
    public Object getItem(int position) {
        return getTabAt(position);
    }

    @Override
    public int getCount() {
        // The size is read live from the fragment, so it must match the list at the moment of each
        // call.
        return holder.adapter.fragment.filterTabs.size();
    }

    public FilterTab getTabAt(int position) {
        return holder.adapter.fragment.filterTabs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tab's hashCode serves as the row id.
        return holder.adapter.fragment.filterTabs.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabItemHolder viewHolder = null;
        // A new row is inflated only when no recycled view is given; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = holder.adapter.fragment.inflater.inflate(R.layout.durec_picture_list_title_list_item, parent, false);
            viewHolder = new TabItemHolder(this, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TabItemHolder) convertView.getTag();
        }
        viewHolder.bindTab(holder.adapter.fragment.filterTabs.get(position));
        return convertView;
    }
}
