/*
 * Binds one picture cell in the list grid: a thumbnail, a selection order badge and a tick
 * control. It adds and removes items in the fragment's shared selection list, and the tick and
 * image listeners call into it.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melteza.duvideorecorder2018.R;

class PictureHolder extends RecyclerView.ViewHolder {

    final PictureAdapter owner;

    ImageView imageView;
    View tickView;
    TextView orderView;

    PictureHolder(PictureAdapter owner, View view) {
        super(view);

        this.owner = owner;

        imageView = (ImageView) view.findViewById(R.id.durec_picture_list_image);
        // The cell is sized from the fragment's computed grid dimensions so that every thumbnail
        // has the same width and height.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = owner.fragment.gridItemWidth;
        params.height = owner.fragment.gridItemHeight;
        imageView.setLayoutParams(params);

        orderView = (TextView) view.findViewById(R.id.durec_picture_list_order);
        tickView = view.findViewById(R.id.durec_picture_list_tick);

        // The tick toggles selection and the image opens a preview; each listener reads the
        // current adapter position when it is tapped.
        tickView.setOnClickListener(new TickClickListener(this, owner));
        imageView.setOnClickListener(new ImageClickListener(this, owner));
    }

    void bind(PictureItem item) {
        // Glide needs a context, so loading is skipped while the fragment is detached.
        if (owner.fragment.isAdded()) {
            // The date-added signature is part of the cache key, so a file whose date changes gets
            // a fresh thumbnail instead of the cached one.
            Glide.with(owner.fragment.getContext()).load(item.getPath()).signature(new StringSignature(String.valueOf(item.getDateAdded()))).centerCrop().placeholder(R.drawable.__picker_ic_photo_black_48dp).error(R.drawable.__picker_ic_photo_black_48dp).into(imageView);
        }
        if (item.selected) {
            orderView.setSelected(true);
            // The badge shows the 1-based place in selection order; the third picture picked shows
            // "3".
            String order = String.valueOf(owner.fragment.selectedItems.indexOf(item) + 1);
            orderView.setText(order);
        } else {
            orderView.setSelected(false);
            orderView.setText("");
        }
    }

    void select(PictureItem item) {
        // The item is appended with no duplicate check; TickClickListener calls this only for
        // unselected items.
        item.selected = true;
        owner.fragment.selectedItems.add(item);
    }

    final void deselect(PictureItem item) {
        item.selected = false;
        PictureItem removedItem = null;
        // Matching is by id, not by reference, so a different PictureItem object with the same id
        // still clears the entry; only the first match is removed.
        for (PictureItem selectedItem : owner.fragment.selectedItems) {
            if (selectedItem.getId() == item.getId()) {
                removedItem = selectedItem;
                break;
            }
        }
        if (removedItem != null) {
            owner.fragment.selectedItems.remove(removedItem);
        }
    }
}
