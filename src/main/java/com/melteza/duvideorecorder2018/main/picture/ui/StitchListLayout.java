package com.melteza.duvideorecorder2018.main.picture.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks the pictures of a stitch one under another, with a seam row between each two neighbours:
 * picture 0, seam 0, picture 1, seam 1, ..., picture n-1. Row i is picture i and the seam below it,
 * and the seam shows the state of the picture above it, so rebinding row i rebinds both.
 */
public class StitchListLayout extends LinearLayout {
    private ItemAdapter itemAdapter;
    private ItemAdapter seamAdapter;
    private final List<ItemViewHolder> itemHolders = new ArrayList<>();
    private final List<ItemViewHolder> seamHolders = new ArrayList<>();

    public StitchListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapters(ItemAdapter itemAdapter, ItemAdapter seamAdapter) {
        this.itemAdapter = itemAdapter;
        this.seamAdapter = seamAdapter;
        itemAdapter.host = this;
        seamAdapter.host = this;
    }

    void rebindAll() {
        int itemCount = itemAdapter.getItemCount();
        int seamCount = seamAdapter.getItemCount();
        if (itemCount != itemHolders.size() || seamCount != seamHolders.size()) {
            removeAllViews();
            itemHolders.clear();
            seamHolders.clear();
            for (int i = 0; i < itemCount; i++) {
                ItemViewHolder holder = itemAdapter.onCreateViewHolder(this, 0);
                itemHolders.add(holder);
                addView(holder.itemView);
                if (i < seamCount) {
                    ItemViewHolder seam = seamAdapter.onCreateViewHolder(this, 0);
                    seamHolders.add(seam);
                    addView(seam.itemView);
                }
            }
        }
        for (int i = 0; i < itemHolders.size(); i++) {
            rebindRow(i);
        }
    }

    void rebindRow(int position) {
        if (position >= 0 && position < itemHolders.size()) {
            ItemViewHolder holder = itemHolders.get(position);
            holder.position = position;
            itemAdapter.onBindViewHolder(holder, position);
        }
        if (position >= 0 && position < seamHolders.size()) {
            ItemViewHolder seam = seamHolders.get(position);
            seam.position = position;
            seamAdapter.onBindViewHolder(seam, position);
        }
    }
}
