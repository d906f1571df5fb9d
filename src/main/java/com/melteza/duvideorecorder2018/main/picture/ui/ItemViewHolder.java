package com.melteza.duvideorecorder2018.main.picture.ui;

import android.view.View;

/**
 * One row view of an ItemAdapter. StitchListLayout sets the position each time it binds the row.
 */
public class ItemViewHolder {
    public final View itemView;
    /**
     * -1 until the row is bound.
     */
    int position = -1;

    public ItemViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public final int getAdapterPosition() {
        return position;
    }
}
