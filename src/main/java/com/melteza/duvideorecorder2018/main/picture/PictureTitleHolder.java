/*
 * Header row of the picture list. It shows how many pictures the current filter holds and opens a
 * drop-down that switches between filters. It reads the filter tabs and the current filter from
 * the fragment, and it builds the count text that the drop-down rows reuse.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

class PictureTitleHolder extends RecyclerView.ViewHolder {

    final PictureAdapter adapter;

    View selectDirView;
    TextView selectDirName;
    View divider;

    ListPopupWindow dirPopup;
    TabAdapter tabAdapter;

    PictureTitleHolder(PictureAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        selectDirView = view.findViewById(R.id.durec_list_select_dir);
        selectDirName = (TextView) view.findViewById(R.id.durec_list_select_dir_name);
        divider = view.findViewById(R.id.durec_list_divider);
        // The divider starts hidden; it becomes visible while the drop-down is open and is hidden
        // again on dismiss.
        divider.setAlpha(0);

        selectDirView.setOnClickListener(new SelectDirClickListener(this, adapter));
    }

    void refreshTitle() {
        // If no tab matches the current filter, the title shows a count of 0.
        int count = 0;
        PictureTabType currentType = adapter.fragment.currentFilter;
        for (FilterTab filterTab : adapter.fragment.filterTabs) {
            if (filterTab.filter == currentType) {
                count = filterTab.count;
                break;
            }
        }
        selectDirName.setText(buildCountText(adapter.fragment.currentFilter, count));
    }

    /**
     * Counts of 0 and 1 use the singular string and larger counts use the plural, so 1 reads as
     * singular and 2 as plural; EDIT has a single form, and any other type yields an empty string.
     */
    String buildCountText(PictureTabType type, int count) {
        String text = "";
        String countStr = ScreenUtils.formatCount(count);
        if (type == PictureTabType.ALL) {
            text = count <= 1 ? adapter.fragment.getString(R.string.durec_picture_list_count, countStr) : adapter.fragment.getString(R.string.durec_picture_list_counts, countStr);
        } else if (type == PictureTabType.ORIGIN) {
            text = count <= 1 ? adapter.fragment.getString(R.string.durec_picture_list_origin_count, countStr) : adapter.fragment.getString(R.string.durec_picture_list_origin_counts, countStr);
        } else if (type == PictureTabType.EDIT) {
            text = adapter.fragment.getString(R.string.durec_picture_list_edit_counts, countStr);
        }
        return text;
    }

    /**
     * Builds the popup on first use; later calls only refresh its rows. It does not show the
     * popup, which is left to the caller.
     */
    final void showDirPopup() {
        if (dirPopup == null) {
            tabAdapter = new TabAdapter(this);
            dirPopup = new ListPopupWindow(adapter.fragment.getActivity());

            dirPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Anchoring to the divider places the full-width list right under the header row.
            dirPopup.setAnchorView(divider);

            dirPopup.setAdapter(tabAdapter);
            dirPopup.setModal(true);
            dirPopup.setBackgroundDrawable(new BitmapDrawable());
            dirPopup.setDropDownGravity(Gravity.BOTTOM);

            dirPopup.setOnItemClickListener(new TabItemClickListener(this));
            dirPopup.setOnDismissListener(new PopupDismissListener(this));
        } else {
            tabAdapter.notifyDataSetChanged();
        }
    }

}
