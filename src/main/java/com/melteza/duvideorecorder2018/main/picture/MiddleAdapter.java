/*
 * Feeds the list of seam controls placed between neighbouring pictures, one row per pair, so n
 * pictures give n - 1 rows. Each row is inflated from its layout, and its scissors, reset, confirm
 * and cancel views are looked up once at creation. On bind, a fresh MiddleClickListener is
 * attached to all four buttons. The row's look comes from the upper item of its pair: editState 0
 * shows the first scissors group, with reset visible only after a saved adjustment, and editState
 * 1 shows the second group.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.ui.ItemAdapter;
import com.melteza.duvideorecorder2018.main.picture.ui.ItemViewHolder;

/**
 * 长图显示列表适配器
 *
 */
class MiddleAdapter extends ItemAdapter {
    final PictureCompositionActivity activity;

    MiddleAdapter(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MiddleViewHolder middleViewHolder = (MiddleViewHolder)holder;
        bindMiddleHolder(middleViewHolder, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMiddleHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Math.max keeps the count at zero for an empty list instead of -1; a single picture also
        // gives zero seams.
        return Math.max(0, activity.items.size() - 1);
    }

    /**
     * 生成新的剪刀的ViewHolder
     *
     * @param parent   父级View，用于从布局文件生成View
     * @param viewType 视图类型
     * @return 返回新的详情项的ViewHolder
     */
    public MiddleViewHolder createMiddleHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.durec_longimage_middle_item, parent, false);
        MiddleViewHolder holder = new MiddleViewHolder(activity, v);
        holder.scissors1Container = v.findViewById(R.id.durec_stitch_scissors1_container);
        holder.scissors1Button = v.findViewById(R.id.durec_stitch_scissors1);
        holder.resetButton = v.findViewById(R.id.durec_stitch_reset);
        holder.scissors2Container = v.findViewById(R.id.durec_stitch_scissors2_container);
        holder.scissors2Button = v.findViewById(R.id.durec_stitch_scissors2);
        holder.cancelButton = v.findViewById(R.id.durec_stitch_cancel);
        return holder;
    }

    /**
     * 更新剪刀的ViewHolder
     * <p>
     * 根据填充listModel的新数据填充ViewHolder视图
     *
     * @param holder   需要更新的剪刀ViewHolder
     * @param position 数据集合中对应的位置索引
     */
    public void bindMiddleHolder(MiddleViewHolder holder, int position) {
        // A new listener per bind ties the clicks to this holder, and the listener reads the
        // holder's adapter position at click time rather than the bound position.
        MiddleClickListener clickListener = new MiddleClickListener(activity, holder);

        holder.scissors1Button.setOnClickListener(clickListener);
        holder.resetButton.setOnClickListener(clickListener);
        holder.scissors2Button.setOnClickListener(clickListener);
        holder.cancelButton.setOnClickListener(clickListener);

        // Seam position indexes items directly, so seam 0 reads item 0, the upper picture of its
        // pair.
        SnitchItem item = activity.items.get(position);
        if (item.editState == 0) {
            holder.scissors1Container.setVisibility(View.VISIBLE);
            holder.scissors2Container.setVisibility(View.INVISIBLE);
            if (item.adjusted) {
                holder.resetButton.setVisibility(View.VISIBLE);
            } else {
                holder.resetButton.setVisibility(View.INVISIBLE);
            }
        } else if (item.editState == 1) {
            holder.scissors1Container.setVisibility(View.INVISIBLE);
            holder.scissors2Container.setVisibility(View.VISIBLE);
        }
    }
}
