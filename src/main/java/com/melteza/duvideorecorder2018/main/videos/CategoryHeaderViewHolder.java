/*
 * Binds the list's header row, which shows how many videos the current filter covers and opens a
 * drop-down of categories. updateTitle looks up that count in the fragment's categories and
 * formats it through buildCountText. showPopup builds the popup lazily, and SelectDirClickListener
 * shows or hides it.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

import java.util.Iterator;

class CategoryHeaderViewHolder extends RecyclerView.ViewHolder {
    View selectDirView;
    TextView dirNameView;
    View dividerView;

    final VideoAdapter adapter;

    CategoryHeaderViewHolder(final VideoAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        selectDirView = view.findViewById(R.id.durec_list_select_dir);
        dirNameView = (TextView) view.findViewById(R.id.durec_list_select_dir_name);
        dividerView = view.findViewById(R.id.durec_list_divider);
        // The divider starts invisible and becomes visible when SelectDirClickListener shows the
        // popup.
        dividerView.setAlpha(0);
        selectDirView.setOnClickListener(new SelectDirClickListener(this, adapter));
    }

    /**
     * The count stays 0 when no category has the current filter type, for example before
     * buildCategories has run.
     */
    void updateTitle() {
        int count = 0;
        Iterator iterator = this.adapter.fragment.categories.iterator();

        while (iterator.hasNext()) {
            VideoCategory category = (VideoCategory) iterator.next();
            if (category.type == this.adapter.fragment.filterType) {
                count = category.count;
                break;
            }
        }

        dirNameView.setText(buildCountText(this.adapter.fragment.filterType, count));
    }

    /**
     * Uses the singular string for counts of 0 or 1 and the plural string above that, so 1 gives
     * durec_video_list_count and 5 gives durec_video_list_counts. A filter other than the three
     * types returns an empty string.
     */
    String buildCountText(VideoFilter type, final int count) {
        String text = "";
        String formatString = ScreenUtils.formatCount(count);

        if (type == VideoFilter.ALL) {
            text = this.adapter.fragment.getString(count <= 1 ? R.string.durec_video_list_count :
                    R.string.durec_video_list_counts, formatString);
        } else if (type == VideoFilter.ORIGIN) {
            text = this.adapter.fragment.getString(count <= 1 ? R.string.durec_video_list_origin_count :
                    R.string.durec_video_list_origin_counts, formatString);
        } else if (type == VideoFilter.EDIT) {
            text = this.adapter.fragment.getString(count <= 1 ? R.string.durec_video_list_edit_count :
                    R.string.durec_video_list_edit_counts, formatString);
        }

        return text;
    }

    ListPopupWindow popupWindow;
    GroupAdapter popupAdapter;

    /**
     * Builds the popup on the first call and only refreshes its rows on later calls. It never
     * shows the popup itself.
     */
    final void showPopup() {
        if (popupWindow == null) {
            popupAdapter = new GroupAdapter(this);
            popupWindow = new ListPopupWindow(adapter.fragment.getContext());
            // -1 is ListPopupWindow.MATCH_PARENT. The popup hangs below the divider, and because
            // it is modal it takes touches while open.
            popupWindow.setWidth(-1);
            popupWindow.setAnchorView(dividerView);
            popupWindow.setAdapter(popupAdapter);
            popupWindow.setModal(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setDropDownGravity(Gravity.BOTTOM);
            popupWindow.setOnItemClickListener(new VideoFilterClickListener(this));
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        } else {
            popupAdapter.notifyDataSetChanged();
        }
    }
}
