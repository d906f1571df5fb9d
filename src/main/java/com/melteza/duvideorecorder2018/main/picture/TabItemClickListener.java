/*
 * Applies the filter picked in the drop-down, closes the drop-down and reports which filter was
 * chosen.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;
import android.widget.AdapterView;

class TabItemClickListener implements AdapterView.OnItemClickListener {

    final PictureTitleHolder holder;

    TabItemClickListener(PictureTitleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes filterTabs directly, the same list TabAdapter shows.
        PictureTabType filter = holder.adapter.fragment.filterTabs.get(position).filter;
        // The filter is applied before the popup closes.
        holder.adapter.fragment.applyFilter(filter);

        holder.dirPopup.dismiss();

        if (filter == PictureTabType.ALL) {
            holder.adapter.fragment.reportAction("allscr_click");
        } else if (filter == PictureTabType.ORIGIN) {
            holder.adapter.fragment.reportAction("originalscr_click");
        } else if (filter == PictureTabType.EDIT) {
            holder.adapter.fragment.reportAction("editedscr_click");
        }
    }
}
