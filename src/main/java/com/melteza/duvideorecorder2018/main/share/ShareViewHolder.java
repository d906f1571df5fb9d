/*
 * Holds the views of one share grid cell, looked up once by id from the inflated item layout so
 * binding need not search again; the adapter puts the click listener on itemLayout.
 */
package com.melteza.duvideorecorder2018.main.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;

class ShareViewHolder extends RecyclerView.ViewHolder {
    final ShareHelper helper;
    ImageView icon;
    View itemLayout;
    TextView label;

    public ShareViewHolder(ShareHelper shareHelper, View v) {
        super(v);
        this.helper = shareHelper;
        this.itemLayout = v.findViewById(R.id.durec_share_item_layout);
        this.icon = (ImageView) v.findViewById(R.id.durec_share_icon);
        this.label = (TextView) v.findViewById(R.id.durec_share_label);
    }
}
