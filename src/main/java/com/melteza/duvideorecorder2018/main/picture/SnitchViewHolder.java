/*
 * Holds one picture row's image view, its surrounding frame and its range bar. All three are found
 * in the constructor from the inflated layout, so SnitchAdapter can bind them directly on each
 * reuse.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.View;
import android.widget.ImageView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.ui.ItemViewHolder;
import com.melteza.duvideorecorder2018.main.picture.ui.RangeSeekBar;

/**
 * 长图List的ViewHolder
 */
class SnitchViewHolder extends ItemViewHolder {
    final PictureCompositionActivity activity;

    ImageView imageView;
    View frame;
    RangeSeekBar seekBar;

    SnitchViewHolder(PictureCompositionActivity activity, View v) {
        super(v);
        this.activity = activity;

        seekBar = (RangeSeekBar)v.findViewById(R.id.snitch_rangeseekbar);
        imageView = (ImageView)v.findViewById(R.id.snitch_imageview);
        frame = v.findViewById(R.id.snitch_imageview_frame);
    }
}
