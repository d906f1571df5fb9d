/*
 * Adds the seek bar's current start–end range to the snippet list when the cut item is clicked.
 * The snippet is rejected with a toast if the total would pass the cap. The source's onAddSnippet
 * is called in both cases.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

class AddSnippetClickListener implements View.OnClickListener {

    final SnippetAdapter adapter;

    AddSnippetClickListener(SnippetAdapter adapter) {
        this.adapter=adapter;
    }

    @Override
    public void onClick(final View v) {
        if (adapter.owner.source != null) {
            int start = adapter.owner.source.getStartTime();
            int end = adapter.owner.source.getEndTime();
            SnippetVideosView.Snippet snippet = new SnippetVideosView.Snippet(start, end);
            // The cap of 36000000 is in the same units as getDuration and getLength, and counts
            // the snippets already in the list plus the new one.
            if (adapter.owner.getDuration() + snippet.getLength() > 36000000L) {
                ToastUtils.showToast(adapter.owner.getContext(), R.string.durec_cut_video_max_duration_tip);
            } else {
                // Inserting at getItemCount() - 1, which equals snippets.size(), appends the
                // snippet before the trailing cut item. After the insert the count has grown by
                // one, so count - 2 is the new index. For example, with 2 snippets the add goes to
                // index 2, the count becomes 4, and item 2 is notified.
                adapter.owner.snippets.add(adapter.getItemCount() - 1, snippet);
                adapter.notifyItemInserted(adapter.getItemCount() - 2);
                adapter.refreshTotalDuration();
            }
            adapter.owner.source.onAddSnippet();
        }
    }
}
