/*
 * Shows or hides the category popup when the header's folder selector is tapped.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.view.View;

class SelectDirClickListener implements View.OnClickListener {

    final CategoryHeaderViewHolder holder;
    final VideoAdapter adapter;

    SelectDirClickListener(CategoryHeaderViewHolder viewHolder, VideoAdapter adapter) {
        holder = viewHolder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Called on every tap so the popup exists and its rows are current before isShowing is
        // checked.
        holder.showPopup();
        if (holder.popupWindow.isShowing()) {
            holder.popupWindow.dismiss();
        } else {
            holder.popupWindow.show();
            holder.dividerView.setAlpha(1);
        }
    }
}
