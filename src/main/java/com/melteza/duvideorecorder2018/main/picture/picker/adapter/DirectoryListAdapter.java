/*
 * Binds each folder group of the picker to a popup row. The thumbnail loads through Glide, and the
 * count text uses either a singular or a plural string. The list reference is kept rather than
 * copied, so whatever the host refills in place is what the adapter shows after
 * notifyDataSetChanged.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;

import java.util.List;

/**
 * Rows of the picker's directory popup: thumbnail, folder name and item count. The list is the
 * host's live one, refilled in place before notifyDataSetChanged.
 */
public class DirectoryListAdapter extends BaseAdapter {

    private final Context context;
    private final List<MediaGroup> groups;
    /**
     * Both are string resources that take one format argument; getView passes the item count to
     * whichever one it picks.
     */
    private final int oneCountRes;
    private final int countRes;

    public DirectoryListAdapter(Context context, List<MediaGroup> groups, int oneCountRes, int countRes) {
        this.context = context;
        this.groups = groups;
        this.oneCountRes = oneCountRes;
        this.countRes = countRes;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public MediaGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return groups.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Every view in it is set again below, so no text or
        // image from the previous folder stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.__picker_item_directory, parent, false);
        }
        MediaGroup group = groups.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.__picker_iv_dir_cover);
        Glide.with(context).load(group.getThumbnailPath()).centerCrop().placeholder(R.drawable.__picker_ic_photo_black_48dp).into(cover);
        ((TextView) convertView.findViewById(R.id.__picker_tv_dir_name)).setText(group.getDisplayName());
        // Only a count of exactly one picks oneCountRes; any other count picks countRes. For
        // example, 1 gives the singular string, while 0 or 12 give the plural.
        int count = group.getItems().size();
        ((TextView) convertView.findViewById(R.id.__picker_tv_dir_count)).setText(context.getString(count == 1 ? oneCountRes : countRes, count));
        return convertView;
    }
}
