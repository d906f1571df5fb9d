package com.melteza.duvideorecorder2018.main.picture.ui;

import android.view.ViewGroup;

/**
 * Rows shown by a StitchListLayout. Notifications do nothing until the adapter is set on one.
 */
public abstract class ItemAdapter {
    StitchListLayout host;

    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ItemViewHolder holder, int position);

    public abstract int getItemCount();

    public void notifyDataSetChanged() {
        if (host != null) {
            host.rebindAll();
        }
    }

    public void notifyItemChanged(int position) {
        if (host != null) {
            host.rebindRow(position);
        }
    }
}
