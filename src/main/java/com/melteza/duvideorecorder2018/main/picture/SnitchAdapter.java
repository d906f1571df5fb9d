/*
 * Feeds the list of stacked pictures, one row per item, each showing its bitmap in a frame with a
 * two-handle range bar. Cropping is drawn with negative margins on the image view, so only the
 * band between the saved lines shows. Until an item has a measured size, binding posts
 * MeasureImageRunnable to fill it in. A row's handles are enabled by the edit state of the seams
 * touching it: its own seam below, and the previous item's seam above. Handle moves flow back
 * through SnitchSeekListener into the item's adjusted lines.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.main.picture.ui.ItemAdapter;
import com.melteza.duvideorecorder2018.main.picture.ui.ItemViewHolder;
import com.melteza.duvideorecorder2018.main.picture.ui.RangeSeekBar;

/**
 * 长图显示列表适配器
 *
 */
class SnitchAdapter extends ItemAdapter {
    final PictureCompositionActivity activity;

    /**
     * Cached 2dp in pixels; zero means it has not been computed yet.
     */
    private int frameMargin = 0;

    SnitchAdapter(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        SnitchViewHolder snitchViewHolder = (SnitchViewHolder)holder;
        bindSnitchHolder(snitchViewHolder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSnitchHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return activity.items.size();
    }

    /**
     * 生成新的详情项的ViewHolder
     *
     * @param parent   父级View，用于从布局文件生成View
     * @param viewType 视图类型
     * @return 返回新的详情项的ViewHolder
     */
    public SnitchViewHolder createSnitchHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_snitch_item, parent,
                false);
        return new SnitchViewHolder(activity, v);
    }

    /**
     * 更新详情项的ViewHolder
     * <p>
     * 根据填充listModel的新数据填充ViewHolder视图
     *
     * @param holder   需要更新的详情项ViewHolder
     * @param position 数据集合中对应的位置索引
     */
    public void bindSnitchHolder(SnitchViewHolder holder, int position) {
        final SnitchItem item = activity.items.get(position);

        RangeSeekBar seekBar = holder.seekBar;
        seekBar.setOnSeekBarChangeListener(new SnitchSeekListener(this, item));
        seekBar.setScopeHeight(item.savedBottomY - item.savedTopY);
        seekBar.setRange(item.adjustTopY - item.savedTopY, item.adjustBottomY - item.savedTopY);
        updateSliderEnable(seekBar, position);
        updateFrameBackground(holder.frame, position);
        updateItemMargins(seekBar, position);

        ImageView iv = holder.imageView;
        iv.setAdjustViewBounds(true);
        iv.setImageBitmap(item.bitmap);

        boolean isMeasured = false;
        // A zero width or height means MeasureImageRunnable has not yet run for this item.
        if (item.imageWidth == 0 || item.imageHeight == 0) {
            isMeasured = false;
        } else {
            isMeasured = true;
        }

        if (isMeasured) {
            ViewGroup.MarginLayoutParams ivLp = (ViewGroup.MarginLayoutParams)iv.getLayoutParams();
            // Negative margins pull the cut rows out of view; for example, savedTopY 100,
            // savedBottomY 900 and imageHeight 1000 give margins of -100 and -100.
            ivLp.topMargin = -item.savedTopY;
            ivLp.bottomMargin = -(item.imageHeight - item.savedBottomY);
            Logger.debug(PictureCompositionActivity.TAG, "position:" + position);
            Logger.debug(PictureCompositionActivity.TAG, "ivLp.topMargin:" + ivLp.topMargin);
            Logger.debug(PictureCompositionActivity.TAG, "ivLp.bottomMargin:" + ivLp.bottomMargin);
            iv.setLayoutParams(ivLp);
        } else {
            // The view's real size is known only after layout, so this bind applies no margins and
            // lets the posted task record the size.
            iv.post(new MeasureImageRunnable(this, item, iv, position));
        }
    }

    /**
     * 更新可调节的控制点
     *
     * @param seekBar  可调节的控制点
     * @param position 当前的索引序号
     */
    private void updateSliderEnable(RangeSeekBar seekBar, int position) {
        SnitchItem item = activity.items.get(position);
        SnitchItem previousItem = null;

        if (position - 1 >= 0) {
            previousItem = activity.items.get(position - 1);
        }

        // The first item has no seam above, so both of its handles follow its own seam. The last
        // item has no seam below, so both follow the previous item's seam. A single item takes
        // this first branch.
        if (position == 0) {
            if (item.editState == 1) {
                seekBar.setTopSliderEnable(true);
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
                seekBar.setBottomSliderEnable(false);
            }
        } else if (position == activity.items.size() - 1) {
            if (previousItem != null && previousItem.editState == 1) {
                seekBar.setTopSliderEnable(true);
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
                seekBar.setBottomSliderEnable(false);
            }
        } else {
            // A middle item borders two seams: its bottom handle belongs to its own seam, and its
            // top handle to the seam above.
            if (item.editState == 1) {
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setBottomSliderEnable(false);
            }

            if (previousItem != null && previousItem.editState == 1) {
                seekBar.setTopSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
            }
        }
    }

    /**
     * A single item gets the top frame, because the position 0 check comes before the
     * last-position check.
     */
    private void updateFrameBackground(View frame, int position) {
        if (position == 0) {
            frame.setBackgroundResource(R.drawable.durec_stitch_item_top_frame);
        } else if (position == activity.items.size() - 1) {
            frame.setBackgroundResource(R.drawable.durec_stitch_item_bottom_frame);
        } else {
            frame.setBackgroundResource(R.drawable.durec_stitch_item_middle_frame);
        }
    }

    /**
     * Adds a 2dp gap above the first row and below the last, while inner rows get no margins;
     * callers pass the seek bar as the view.
     */
    private void updateItemMargins(View frame, int position) {
        if (frameMargin == 0) {
            frameMargin = RangeSeekBar.dpToPx(2);
        }

        if (position == 0) {
            ViewGroup.MarginLayoutParams frameLp
                = (ViewGroup.MarginLayoutParams)frame.getLayoutParams();
            frameLp.bottomMargin = 0;
            frameLp.topMargin = frameMargin;
            frame.setLayoutParams(frameLp);
        } else if (position == activity.items.size() - 1) {
            ViewGroup.MarginLayoutParams frameLp
                = (ViewGroup.MarginLayoutParams)frame.getLayoutParams();
            frameLp.topMargin = 0;
            frameLp.bottomMargin = frameMargin;
            frame.setLayoutParams(frameLp);
        } else {
            ViewGroup.MarginLayoutParams frameLp
                = (ViewGroup.MarginLayoutParams)frame.getLayoutParams();
            frameLp.topMargin = 0;
            frameLp.bottomMargin = 0;
            frame.setLayoutParams(frameLp);
        }
    }
}
