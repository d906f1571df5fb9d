/*
 * Applies the category picked from the filter popup: the row position indexes the fragment's
 * category list, that category's filter type is applied, the popup is closed, and a tracking event
 * names the choice.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;
import android.widget.AdapterView;

/**
 * Receives selections about the local video filters.
 */
class VideoFilterClickListener implements AdapterView.OnItemClickListener {
    final CategoryHeaderViewHolder owner;

    VideoFilterClickListener(CategoryHeaderViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VideoFilter selected= owner.adapter.fragment.categories.get(position).type;
        owner.adapter.fragment.applyFilter(selected);
        owner.popupWindow.dismiss();
        // Only these three filter values send an event; any other type is applied without
        // tracking.
        if(selected==VideoFilter.ALL){
            owner.adapter.fragment.trackAction("allvid_click");
        }else if(selected==VideoFilter.ORIGIN){
            owner.adapter.fragment.trackAction("originalvid_click");
        }else if(selected==VideoFilter.EDIT){
            owner.adapter.fragment.trackAction("editedvid_click");
        }
    }
}
