/*
 * Toggles selection of one picture cell when its tick is tapped. It updates the fragment's
 * selection list through PictureHolder and reports the change. Then it refreshes the action
 * buttons and rebinds the whole grid.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class TickClickListener implements View.OnClickListener {

    final PictureHolder holder;
    final PictureAdapter owner;

    TickClickListener(PictureHolder holder, PictureAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION skips the toggle. The button states and the adapter are still refreshed
        // below.
        if (position != RecyclerView.NO_POSITION) {
            // The adapter position indexes displayItems directly, with no header offset, unlike
            // the preview index in ImageClickListener.
            PictureItem item = holder.owner.fragment.displayItems.get(position);
            if (item.selected) {
                holder.deselect(item);
                holder.owner.fragment.reportCheckboxCancel();
            } else {
                holder.select(item);
                holder.owner.fragment.reportCheckboxClick();
            }
        }
        holder.owner.fragment.updateButtonStates();
        // A full rebind also renumbers the other badges: if the first of three picks is cleared,
        // the others drop from 2 and 3 to 1 and 2.
        holder.owner.notifyDataSetChanged();
    }
}
