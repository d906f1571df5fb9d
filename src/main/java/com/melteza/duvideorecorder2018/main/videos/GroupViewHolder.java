/*
 * Caches the count text view of one category row and fills it with text built by the header holder
 * from the category's type and count.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;

class GroupViewHolder {
    final GroupAdapter adapter;

    TextView countView;


    GroupViewHolder(GroupAdapter adapter, View convertView) {
        this.adapter = adapter;
        countView = (TextView) convertView.findViewById(R.id.durec_head_item_count);
    }

    void bind(VideoCategory category) {
        countView.setText(adapter.owner.buildCountText(category.type, category.count));
    }

}
