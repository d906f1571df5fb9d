/*
 * Holds the views of one video row in a RecyclerView list and wires each button to its own
 * listener, which looks up the row's current position when tapped. bind fills the thumbnail,
 * duration, name and size from a VideoItem, after first setting the container's top margin from
 * the row position.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.FormatUtils;

class VideoViewHolder extends RecyclerView.ViewHolder {
    final VideoAdapter adapter;

    ImageView thumbView;
    TextView durationView;
    TextView nameView;
    TextView sizeView;
    ImageView shareButton;
    ImageView deleteButton;
    View containerView;
    ImageView trimButton;
    ImageView renameButton;

    VideoViewHolder(VideoAdapter adapter, View containerView) {
        super(containerView);
        this.adapter = adapter;
        thumbView = (ImageView) containerView.findViewById(R.id.video_thumb_view);
        durationView = (TextView) containerView.findViewById(R.id.video_duration);
        nameView = (TextView) containerView.findViewById(R.id.durec_video_name);
        sizeView = (TextView) containerView.findViewById(R.id.durec_video_size);

        shareButton = (ImageView) containerView.findViewById(R.id.durec_video_share);
        deleteButton = (ImageView) containerView.findViewById(R.id.durec_video_delete);
        trimButton = (ImageView) containerView.findViewById(R.id.durec_video_trim);
        renameButton = (ImageView) containerView.findViewById(R.id.durec_video_rename);

        // The field holds the inner container found by id, which takes both the play click and the
        // margin change, while the constructor's root view stays the holder's itemView.
        this.containerView = containerView.findViewById(R.id.durec_video_container);

        // Wiring follows the listeners' behaviour: a tap on the container plays the video, the
        // share button shares it, and the delete button asks to delete it.
        this.containerView.setOnClickListener(new PlayVideoClickListener(this, adapter));
        shareButton.setOnClickListener(new ShareVideoClickListener(this, adapter));
        deleteButton.setOnClickListener(new VideoDeleteClickListener(this, adapter));
        trimButton.setOnClickListener(new TrimVideoClickListener(this, adapter));
        renameButton.setOnClickListener(new RenameVideoClickListener(this, adapter));
    }

    void bind(VideoItem item) {
        updateTopMargin();
        // Keying the Glide signature on the item's date makes a file at the same path but with a
        // different date load a fresh thumbnail instead of a cached one; the placeholder also
        // stands in when loading fails.
        Glide.with(adapter.fragment.getActivity())
                .load(item.path)
                .signature(new StringSignature(String.valueOf(item.date)))
                .placeholder(R.drawable.durec_local_video_placeholder)
                .error(R.drawable.durec_local_video_placeholder)
                .into(thumbView);

        durationView.setText(FormatUtils.formatDuration(item.durationMs));
        nameView.setText(item.name);
        // The formatted size is inserted into a string resource format, so that resource decides
        // the surrounding text.
        sizeView.setText(adapter.fragment.getActivity().getString(
                R.string.durec_video_size, FormatUtils.formatFileSize(item.size)));
    }

    /**
     * Uses the full item margin when getAdapterPosition() returns 1, otherwise half of it. The params
     * object is changed in place.
     */
    void updateTopMargin() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) containerView.getLayoutParams();
        // A NO_POSITION result (-1) falls to the half margin like any other position except 1.
        if (getAdapterPosition() == 1) {
            params.topMargin = adapter.fragment.getResources().getDimensionPixelSize(R.dimen.durec_local_video_item_margin);
        } else {
            params.topMargin = adapter.fragment.getResources().getDimensionPixelSize(R.dimen.durec_local_video_item_half_margin);
        }
    }
}
