/*
 * Hosts the media picker. It loads a picker fragment chosen from the launch extras, shows a folder
 * dropdown fed by the fragment's folder list, and keeps the done button's count in step with the
 * fragment's selection checks. The fragment calls back into this activity through its load,
 * selection, item-click and picker-callback listeners; onFoldersLoaded fills the shared folders
 * list that the dropdown adapter and DirectoryItemClickListener read. A single item tap returns
 * that one path, while the done button returns the whole selection; both put the paths under
 * SELECTED_PHOTOS and then finish.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.adapter.DirectoryListAdapter;
import com.melteza.duvideorecorder2018.main.picture.picker.adapter.MediaItemClickListener;
import com.melteza.duvideorecorder2018.main.picture.picker.adapter.MediaLoadListener;
import com.melteza.duvideorecorder2018.main.picture.picker.adapter.MediaSelectionListener;
import com.melteza.duvideorecorder2018.main.picture.picker.fragment.MediaPickerCallback;
import com.melteza.duvideorecorder2018.main.picture.picker.fragment.MediaPickerFragment;
import com.melteza.duvideorecorder2018.main.picture.picker.fragment.MediaPickerFragmentFactory;
import com.melteza.duvideorecorder2018.main.picture.picker.fragment.MediaSelectorFragment;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;
import com.melteza.duvideorecorder2018.main.picture.picker.fragment.MediaPreviewFragment;
import com.melteza.duvideorecorder2018.report.event.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerActivity extends BaseActivity implements
        View.OnClickListener,
        MediaLoadListener,
        MediaSelectionListener,
        MediaItemClickListener,
        MediaPickerCallback {
    /**
     * The popup height is capped at this many folder rows by updateDirectoryPopupHeight.
     */
    public static int maxVisibleDirs=5;
    TextView dirNameView;
    TextView titleView;
    /**
     * Folder entries reported by the fragment; the same list object is handed to the directory
     * adapter, so it is cleared and refilled in place rather than replaced.
     */
    List folders=new ArrayList();
    MediaPickerFragment mediaFragment;
    private DirectoryListAdapter directoryAdapter;
    private boolean showVideo;
    ListPopupWindow directoryPopup;
    private View dirSelectButton;
    private TextView doneButton;
    /**
     * Selection limit from the MAX_COUNT extra, 9 when absent; a value of 1 or less hides the done
     * button.
     */
    private int maxCount=9;
    private MediaPreviewFragment previewFragment;
    /**
     * The same object as mediaFragment viewed as a selector, set only when onCreate creates the
     * fragment.
     */
    MediaSelectorFragment selectorFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()==null){
            finish();
            return;
        }
        showVideo=getIntent().getBooleanExtra("SHOW_VIDEO",false);
        maxCount=getIntent().getIntExtra("MAX_COUNT",9);
        setContentView(R.layout.__picker_activity_photo_picker);
        // The tag is derived from the extras, so a fragment already added under it with the same
        // options is reused instead of adding a second copy; for a fragment found this way the
        // listeners below are not set here.
        String fragmentTag = MediaPickerFragmentFactory.createTag(getIntent().getExtras());
        mediaFragment= (MediaPickerFragment)getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(mediaFragment==null){
            mediaFragment=MediaPickerFragmentFactory.newFragment(getIntent().getExtras());
            mediaFragment.setCallback(this);
            mediaFragment.setLoadListener(this);
            mediaFragment.setSelectionListener(this);
            mediaFragment.setItemClickListener( this);
            selectorFragment=(MediaSelectorFragment)mediaFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.container,mediaFragment,fragmentTag).commit();
            // Runs the commit at once so the fragment is attached before the popup and toolbar are
            // set up below.
            getSupportFragmentManager().executePendingTransactions();
        }
        // The adapter gets one string for a single-item count and one for other counts, choosing
        // video or image wording from showVideo.
        directoryAdapter=new DirectoryListAdapter(this,folders,showVideo?R.string.__picker_video_one_count:R.string.__picker_image_one_count,showVideo?R.string.__picker_video_count:R.string.__picker_image_count);
        // Must follow the adapter creation, since the popup is given directoryAdapter.
        setupDirectoryPopup();
        setupToolbar(showVideo);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Drops the saved fragment state, so on recreation the fragment manager does not restore
        // the picker fragment; onCreate then adds a fresh one with its listeners set.
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    private void setupDirectoryPopup() {

        dirSelectButton = findViewById(R.id.dir_select_btn);
        dirNameView = (TextView) dirSelectButton.findViewById(R.id.file_dir);
        dirNameView.setText(showVideo ? R.string.durec_all_videos: R.string.__picker_all_image);

        // The popup opens below the folder button at full width; its height is set later by
        // updateDirectoryPopupHeight each time it opens or folders load.
        directoryPopup = new ListPopupWindow(getActivity());
        directoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        directoryPopup.setAnchorView(dirSelectButton);

        directoryPopup.setAdapter(directoryAdapter);
        directoryPopup.setModal(true);
        directoryPopup.setBackgroundDrawable(new BitmapDrawable());
        directoryPopup.setDropDownGravity(Gravity.BOTTOM);
        directoryPopup.setOnItemClickListener(new DirectoryItemClickListener(this));
        // The button toggles the popup
        dirSelectButton.setOnClickListener(this);
        // However the popup closes, this listener hides the cover that onClick showed before
        // opening it.
        directoryPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    public void setCoverVisible(boolean visible) {
        View cover = findViewById(R.id.__picker_cover);
        cover.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public String getActivityAlias() {
        return showVideo?"视频选择页面(单选)":"图片选择页面";
    }

    @Override
    public void onBackPressed() {
        if (previewFragment != null && previewFragment.isPreviewShowing()) {
            previewFragment.setBackAction(new PopBackStackRunnable(this));
        } else {
            super.onBackPressed();
        }
    }

    private void setupToolbar(boolean showVideo) {
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.__picker_back).setOnClickListener(new BackClickListener(this));
        titleView=(TextView)toolbar.findViewById(R.id.__picker_title);
        titleView.setText(showVideo ? R.string.durec_all_videos: R.string.__picker_all_image);
        doneButton =(TextView)toolbar.findViewById(R.id.__picker_done);
        // In multi-select mode the done button starts disabled with a count of 0 out of maxCount;
        // onSelectionChecked later enables it and updates the count.
        if (maxCount > 1) {
            doneButton.setOnClickListener(new DoneClickListener(this));
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);

            doneButton.setText(getString(R.string.__picker_done_with_count, 0, maxCount));
        } else {
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the paths under SELECTED_PHOTOS with RESULT_OK; each caller finishes the activity
     * right after, which delivers the result.
     */
    void returnSelected(ArrayList result) {
        Intent data = new Intent();
        data.putStringArrayListExtra("SELECTED_PHOTOS", result);
        setResult(RESULT_OK, data);
    }


    public MediaPickerActivity getActivity() {
        return this;
    }



    /**
     * selected is the item's state before the tap, so tapping an unchecked box reports a click and
     * tapping a checked one reports a cancel.
     */
    private  void trackCheckboxClick(boolean selected) {
        if (!selected) {
            EventTracker.getInstance().trackEvent("image_edit", "checkbox_click", null);
        } else {
            EventTracker.getInstance().trackEvent("image_edit", "checkbox_cancel", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the folder button is routed here: a click closes an open popup, or else sizes the
        // popup, shows the cover and opens it.
        if (v == dirSelectButton) {
            if (directoryPopup.isShowing()) {
                directoryPopup.dismiss();
            } else {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    updateDirectoryPopupHeight();
                    setCoverVisible(true);
                    directoryPopup.show();
                }
            }
            // The folder-click event is tracked on every click, whether it opens or closes the
            // popup, under the video or image category.
            if (showVideo) {
                EventTracker.getInstance().trackEvent("trim_details", "folder_click", null);
            } else {
                EventTracker.getInstance().trackEvent("image_edit", "folder_click", null);
            }
        }
    }

    public void updateDirectoryPopupHeight() {
        if (directoryAdapter != null) {
            int countMax = maxVisibleDirs;
            int realCount = directoryAdapter.getCount();
            // Row count is capped at maxVisibleDirs, and the height is rows times the item height:
            // 3 folders give 3 rows, 12 give 5, and 0 gives a height of 0.
            int ellipsizeCount = realCount >= countMax ? countMax : realCount;
            if (directoryPopup != null) {
                directoryPopup.setHeight(ellipsizeCount * getResources().getDimensionPixelOffset(R.dimen.__picker_item_directory_height));
            }
        }
    }

    @Override public void onFoldersLoaded(List folders) {
        // Copies into the existing list rather than reassigning, since the adapter was given this
        // same object; then it refreshes the rows and resizes the popup.
        this.folders.clear();
        this.folders.addAll(folders);
        directoryAdapter.notifyDataSetChanged();
        updateDirectoryPopupHeight();
    }

    @Override
    public boolean onSelectionChecked(int total, boolean checked, List selected) {
        boolean allowed;
        // selected is the selection before this tap and checked the item's prior state, so the
        // count becomes what the tap would make it: 3 selected plus an unchecked item gives 4.
        int count = selected.size();
        trackCheckboxClick(checked);
        if (checked) {
            count--;
        } else {
            count++;
        }
        // Done is enabled only for two or more items, matching the check in DoneClickListener.
        doneButton.setEnabled(count>1);
        // Over the limit, the toast shows, the label keeps its old count and false is returned;
        // the return tells the fragment whether the toggle is allowed.
        if (count > maxCount) {
            Toast.makeText(getActivity(),
                    getString(R.string.__picker_over_max_count_tips, maxCount),
                    Toast.LENGTH_LONG).show();
            allowed = false;
        } else {
            allowed = true;
            doneButton.setText(getString(R.string.__picker_done_with_count, count,
                    maxCount));
        }
        return allowed;
    }

    /**
     * Returns the clicked item's path as the result and closes the picker.
     */
    @Override
    public boolean onMediaClicked(int count, MediaItem item) {
        ArrayList<String> result = new ArrayList<>();
        // An item with an empty path still returns RESULT_OK, but with an empty list.
        if (!TextUtils.isEmpty(item.getPath())) {
            result.add(item.getPath());
        }
        returnSelected(result);
        finish();
        if (showVideo) {
            EventTracker.getInstance().trackEvent("trim_details", "video_select", null);
        } else {
            EventTracker.getInstance().trackEvent("image_edit", "image_click", null);
        }
        return true;
    }

    @Override
    public void onPreviewRequested(View transitionView, int position) {
        // The selected paths are copied into a new list, and position is passed as the starting
        // index into that list; start launches the preview with request code 666.
        ArrayList selectedList =
                new ArrayList<>(mediaFragment.getPickerModel().getSelectedPaths());
        MediaPreviewIntentFactory.newBuilder().setMediaItems(selectedList).setCurrentItem(position).start(getActivity());
    }
}
