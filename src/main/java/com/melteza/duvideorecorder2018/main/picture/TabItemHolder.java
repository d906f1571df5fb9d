/*
 * Holds the count label of one drop-down row and fills it with the header's count wording for that
 * tab.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;

class TabItemHolder {

    final TabAdapter adapter;

    TextView countView;

    TabItemHolder(TabAdapter adapter, View view) {
        this.adapter = adapter;
        countView = (TextView) view.findViewById(R.id.durec_head_item_count);
    }

    void bindTab(FilterTab tab) {
        // Uses the same singular or plural rule as the header title, so the row and the title
        // always read the same way.
        countView.setText(adapter.holder.buildCountText(tab.filter, tab.count));
    }
}
