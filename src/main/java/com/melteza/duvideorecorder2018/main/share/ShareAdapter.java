/*
 * Adapts a ShareHelper's targets into grid cells: each cell shows one target's label and icon, and
 * a click hands that target back to the helper. The helper's targets list must already be filled
 * when the adapter is attached, because the item count and every bind read it directly.
 */
package com.melteza.duvideorecorder2018.main.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;

class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {
    final ShareHelper helper;

    ShareAdapter(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public int getItemCount() {
        // Reads the helper's list at call time, so it reflects whatever loadTargets last built;
        // the list must be non-null by now.
        return this.helper.targets.size();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(this.helper,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.durec_share_item_layout,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        ShareTarget target = (ShareTarget) this.helper.targets.get(position);
        holder.label.setText(target.label);
        holder.icon.setImageDrawable(target.icon);
        // A fresh listener is set on every bind, so a recycled cell reports the target for its
        // current position.
        holder.itemLayout.setOnClickListener(new ShareItemClickListener(this, target));
    }
}
