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
        // The position indexes the fragment's categories list, the same list GroupAdapter shows,
        // so the two must stay in step.
        VideoFilter selected= owner.adapter.fragment.categories.get(position).type;
        LocalVideoFragment.applyFilter(owner.adapter.fragment, selected);
        owner.popupWindow.i();
        // Any other filter type is applied but no event is logged.
        if(selected==VideoFilter.ALL){
            LocalVideoFragment.trackAction(owner.adapter.fragment,"allvid_click");
        }else if(selected==VideoFilter.ORIGIN){
            LocalVideoFragment.trackAction(owner.adapter.fragment,"originalvid_click");
        }else if(selected==VideoFilter.EDIT){
            LocalVideoFragment.trackAction(owner.adapter.fragment,"editedvid_click");
        }
    }
}
