/*
 * Shows local screenshots and edited pictures in a three-column grid with a header row, filter
 * tabs, and share, delete and stitch actions on a multi-selection. Loading moves between threads:
 * LoadPathsTask gathers directories in the background, ScanPicturesTask starts the scan on the
 * main thread, and ApplyLoadedTask rebuilds allItems, the filter counts and displayItems in the
 * background before UI updates are posted back to the main thread. allItems holds every loaded
 * picture, displayItems holds the current filter's view with a header placeholder at index 0, and
 * selectedItems holds the user's choices, matched by id. Actions that find no existing file clear
 * every list and reload.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.melteza.duvideorecorder2018.BaseFragment;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.FileUtils;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;
import com.melteza.duvideorecorder2018.ui.DuEmptyView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PictureListFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    LayoutInflater inflater;
    TextView shareButton;
    TextView deleteButton;
    TextView stitchButton;
    private View loadingView;
    private DuEmptyView emptyView;
    RecyclerView recyclerView;
    PictureAdapter adapter;
    private int gridMargin;
    /**
     * Grid cell size in pixels, computed once by loadDimensions from the screen width and the
     * dimension resources.
     */
    int gridItemWidth;
    int gridItemHeight;
    /**
     * Every picture from the last scan, in scan order, each one a PictureItem.
     */
    private ArrayList allItems = new ArrayList();
    /**
     * Pictures under the current filter, newest first, with a blank header placeholder at index 0;
     * the adapter reads this list directly.
     */
    ArrayList<PictureItem> displayItems = new ArrayList();
    /**
     * Selected pictures; loaded items are matched to these entries by id rather than by identity,
     * and the action methods lock on this list while copying paths.
     */
    final ArrayList<PictureItem> selectedItems = new ArrayList();
    /**
     * Rebuilt by updateFilterCounts as three tabs: ALL, ORIGIN and EDIT.
     */
    ArrayList<FilterTab> filterTabs = new ArrayList();
    PictureTabType currentFilter;
    private BroadcastReceiver clearReceiver;

    /**
     * Starts on the ALL filter; the receiver is created here but only registered in onCreate.
     */
    public PictureListFragment() {
        this.currentFilter = PictureTabType.ALL;
        this.clearReceiver = new ClearButtonReceiver(this);
    }

    @Override
    public String getPageName() {
        return "本地截图页面";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is built and loading is started only once per fragment instance, and later
        // calls reuse the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_picture_list, null);
            initViews();
            loadPictures();
        }

        // 如果 parent view 不为空，需要先 remove，才能 add 到新的 parent view
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null) {
            parentView.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Must run after rootView is inflated; it wires the three action buttons to onClick and sets
     * up the grid layout and its spacing.
     */
    private void initViews() {

        inflater = LayoutInflater.from(getContext());

        shareButton = (TextView) rootView.findViewById(R.id.durec_picture_list_share);
        shareButton.setOnClickListener(this);
        deleteButton = (TextView) rootView.findViewById(R.id.durec_picture_list_delete);
        deleteButton.setOnClickListener(this);
        stitchButton = (TextView) rootView.findViewById(R.id.durec_picture_list_stitch);
        stitchButton.setOnClickListener(this);
        // This posts to the main thread, so the buttons' selected state and the stitch label
        // update after this method returns.
        updateButtonStates();

        loadingView = rootView.findViewById(R.id.durec_loading_vew);
        // loadDimensions must run before the decoration is created, because gridMargin is passed
        // to it.
        loadDimensions();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.durec_picture_list_recycle_view);
        // The three columns here match the span count given to GridSpacingDecoration and the
        // divisor used in loadDimensions.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridSpanLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, gridMargin, 3));
    }

    /**
     * Share and delete need at least one selected item and stitch needs at least two; otherwise a
     * toast explains the requirement.
     */
    @Override
    public void onClick(View v) {

        if (v == shareButton) {

            if (selectedItems.size() > 0) {
                shareSelected();

            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_share_enable), Toast.LENGTH_SHORT).show();
            }

        } else if (v == deleteButton) {

            if (selectedItems.size() > 0) {
                deleteSelected();

            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_share_enable), Toast.LENGTH_SHORT).show();
            }

        } else if (v == stitchButton) {

            if (selectedItems.size() > 1) {
                stitchSelected();

            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_stitch_enable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the paths of selected items whose files still exist while holding the selection lock,
     * then shares them; ShareResultListener clears the selection only when sharing reports
     * success.
     */
    private void shareSelected() {

        ArrayList paths = new ArrayList();
        synchronized(this.selectedItems) {
            for(PictureItem item: (ArrayList<PictureItem>) this.selectedItems){
                if(FileUtils.exists(item.getPath())){
                    paths.add(item.getPath());
                }
            }
        }

        if (paths.size() > 0) {
            // 分享全部选中的截图
            VideoActionHelper.shareVideos(getContext(), paths, new ShareResultListener(this));

        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            // When none of the selected files exist, the whole list is reset and reloaded.
            resetState();
        }

        // The share event is tracked whether or not anything was shared.
        reportShare();
    }

    /**
     * Only shows the confirmation dialog; deletion happens in deleteConfirmed once the dialog
     * listener fires, while the delete event is tracked here at dialog time.
     */
    private void deleteSelected() {

        VideoActionHelper.showDeleteDialog(getActivity(), new DeleteDialogListener(this));
        reportDelete();
    }

    /**
     * 删除选中的截图
     */
    final void deleteConfirmed() {
        // Only paths whose files still exist are collected, copied under the selection lock.
        ArrayList paths = new ArrayList();
        synchronized(this.selectedItems) {
            for(PictureItem item: (ArrayList<PictureItem>) this.selectedItems){
                if(FileUtils.exists(item.getPath())){
                    paths.add(item.getPath());
                }
            }
        }

        // The selection is cleared before the background delete starts, so the paths list is the
        // only record of what is being deleted.
        selectedItems.clear();

        if (paths.size() > 0) {
            // 删除全部选中的截图
            BackgroundExecutor.runInBackground(new DeleteFilesTask(this, paths));

        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            // 重置状态
            resetState();
        }
    }

    /**
     * 缝合选中的截图
     */
    private void stitchSelected() {

        ArrayList paths = new ArrayList();
        // Only the first ten selected items, in selection order, are considered; with 14 selected,
        // size is 10, and missing files among those ten are skipped rather than replaced.
        int size = selectedItems.size() < 10 ? selectedItems.size() : 10;
        synchronized(this.selectedItems) {
            for (int i = 0; i < size; i++) {
                PictureItem item = (PictureItem) selectedItems.get(i);
                if (FileUtils.exists(item.getPath())) {
                    paths.add(item.getPath());
                }
            }
        }

        if (paths.size() > 0) {
            // Opens the composition screen with at most ten existing paths and a source tag.
            PictureCompositionActivity.start(getContext(), paths, "pictureList");

        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            // 重置状态
            resetState();
        }

        reportStitch();
    }

    /**
     * Empties all four lists, including the selection, and starts a fresh load, which rebuilds the
     * filter tabs.
     */
    private void resetState() {

        allItems.clear();
        displayItems.clear();
        selectedItems.clear();
        filterTabs.clear();

        loadPictures();
    }

    private void loadDimensions() {

        int screenWidth = ScreenUtils.getScreenWidth();
        int origWidth = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_width);
        int origHeight = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_height);
        this.gridMargin = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_margin);
        // Three columns share the screen width minus four margins, two outer and two gutters; for
        // example, width 1080 and margin 12 give (1080 - 48) / 3 = 344.
        this.gridItemWidth = (screenWidth - this.gridMargin * 4) / 3;
        // Height keeps the aspect ratio of the dimension resources, multiplying before dividing;
        // for example, width 344 with a 180 by 320 original gives 344 * 320 / 180 = 611.
        this.gridItemHeight = this.gridItemWidth * origHeight / origWidth;
    }

    private void loadPictures() {

        // Shows only the loading view until UpdateAdapterTask switches the page to NORMAL or
        // HALF_EMPTY.
        this.setViewState(PageState.LOADING);
        BackgroundExecutor.runInBackground(new LoadPathsTask(this));
    }

    /**
     * Called from LoadPathsTask on a background thread, while the scan itself is started on the
     * main thread.
     */
    void resolveImagePaths(ArrayList paths) {
        BackgroundExecutor.runOnMainThread(new ScanPicturesTask(this, paths));
    }

    /**
     * Receives null when no directories were found, or else the scanner's groups; the list rebuild
     * runs in the background.
     */
    void onPicturesLoaded(List mediaGroups) {
        BackgroundExecutor.runInBackground(new ApplyLoadedTask(this, mediaGroups));
    }

    void buildPictureItems(List mediaGroups) {

        // A null list leaves allItems as it is.
        if (mediaGroups != null) {

            this.allItems.clear();
            Iterator groupIter = mediaGroups.iterator();

            while (groupIter.hasNext()) {
                MediaGroup group = (MediaGroup) groupIter.next();
                Iterator itemIter = group.getItems().iterator();

                while (itemIter.hasNext()) {

                    MediaItem item = (MediaItem) itemIter.next();
                    // Copies id, path and date into a new PictureItem so that the filter and
                    // selection fields can be stored on it.
                    PictureItem pictureItem = new PictureItem(this);

                    pictureItem.setId(item.getId());
                    pictureItem.setPath(item.getPath());
                    pictureItem.setDateAdded(item.getDateAdded());

                    // Group display names are compared with a file separator prepended; a group
                    // that matches neither name leaves filterType null, so its pictures show only
                    // under ALL.
                    if (TextUtils.equals(File.separator + group.getDisplayName(), "/RecordMasterScreenshots")) {
                        pictureItem.filterType = PictureTabType.ORIGIN;
                    } else if (TextUtils.equals(File.separator + group.getDisplayName(), "/RecordMasterEdit")) {
                        pictureItem.filterType = PictureTabType.EDIT;
                    }
                    this.allItems.add(pictureItem);
                }
            }
        }
    }

    /**
     * Rebuilds the three tabs from allItems; the ALL count is the sum of the ORIGIN and EDIT
     * counts, and the tab indexes run 1 to 3 in ALL, ORIGIN, EDIT order.
     */
    final void updateFilterCounts() {

        this.filterTabs.clear();

        int origCount = 0;
        int editCount = 0;
        Iterator allTabIter = this.allItems.iterator();

        while (allTabIter.hasNext()) {
            PictureItem item = (PictureItem) allTabIter.next();
            if (item.filterType == PictureTabType.ORIGIN) {
                ++origCount;
            } else if (item.filterType == PictureTabType.EDIT) {
                ++editCount;
            }
        }

        FilterTab allTab = new FilterTab(this);
        allTab.filter = PictureTabType.ALL;
        allTab.count = origCount + editCount;
        allTab.tabIndex = 1;
        this.filterTabs.add(allTab);

        FilterTab origTab = new FilterTab(this);
        origTab.filter = PictureTabType.ORIGIN;
        origTab.count = origCount;
        origTab.tabIndex = 2;
        this.filterTabs.add(origTab);

        FilterTab editTab = new FilterTab(this);
        editTab.filter = PictureTabType.EDIT;
        editTab.count = editCount;
        editTab.tabIndex = 3;
        this.filterTabs.add(editTab);
    }

    private void addHeaderItem() {
        // The empty item stands in for the header that the adapter shows as view type 0; it is
        // inserted after sorting so it stays first.
        this.displayItems.add(0, new PictureItem(this));
    }

    /**
     * After a reload, drops selected items whose id no longer appears in allItems and keeps the
     * remaining selected objects in their order; for example, selecting ids 5 and 9 and then
     * reloading without 9 leaves only 5.
     */
    final void retainSelectedItems() {

        ArrayList retained = new ArrayList();

        Iterator selectedIter = this.selectedItems.iterator();
        while (selectedIter.hasNext()) {

            PictureItem selectedItem = (PictureItem) selectedIter.next();
            Iterator itemIter = this.allItems.iterator();

            while (itemIter.hasNext()) {

                PictureItem item = (PictureItem) itemIter.next();
                if (selectedItem.getId() == item.getId()) {
                    retained.add(selectedItem);
                    break;
                }
            }
        }

        this.selectedItems.clear();
        this.selectedItems.addAll(retained);
    }

    /**
     * Rebuilds displayItems from allItems for the given filter, marking an item selected when its
     * id is in selectedItems, then sorts newest first, adds the header and posts an adapter
     * refresh. Selected flags are only set to true here; deselectAll is what clears them.
     */
    void applyFilter(PictureTabType filter) {

        this.displayItems.clear();
        // Storing the filter lets a reload reapply the same tab and lets the empty view choose its
        // message.
        this.currentFilter = filter;

        for (PictureItem item : (ArrayList<PictureItem>) this.allItems) {

            if (filter == PictureTabType.ALL) {

                for (PictureItem selected : (ArrayList<PictureItem>) this.selectedItems) {
                    if (item.getId() == selected.getId()) {
                        item.selected = true;
                        break;
                    }
                }

                this.displayItems.add(item);
                continue;
            }

            if (item.filterType == filter) {

                for (PictureItem selected : (ArrayList<PictureItem>) this.selectedItems) {
                    if (item.getId() == selected.getId()) {
                        item.selected = true;
                        break;
                    }
                }

                this.displayItems.add(item);
            }
        }

        // Sorting happens before the header is inserted, because the placeholder's date would
        // otherwise place it among the pictures.
        Collections.sort(this.displayItems, new PictureTimeComparator(this));
        this.addHeaderItem();
        this.refreshAdapter();
    }

    private void refreshAdapter() {

        // Posted to the main thread because applyFilter runs on a background thread when called
        // from ApplyLoadedTask.
        BackgroundExecutor.runOnMainThread(new UpdateAdapterTask(this));
    }

    /**
     * LOADING shows only the loading view, NORMAL only the grid, and EMPTY only the empty view,
     * while HALF_EMPTY shows both the grid and the empty view so the header row stays visible
     * beside the message. It touches views, so it must run on the main thread.
     */
    void setViewState(PageState state) {

        loadingView.setVisibility(state == PageState.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == PageState.NORMAL || state == PageState.HALF_EMPTY ? View.VISIBLE : View.GONE);
        setEmptyVisible(state == PageState.EMPTY || state == PageState.HALF_EMPTY);
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            if (this.emptyView == null) {
                // The empty view is inflated from its ViewStub on first use; the stub is replaced
                // after that, so later calls only change visibility.
                this.emptyView = (DuEmptyView) ((ViewStub) this.rootView.findViewById(R.id.durec_empty_view)).inflate();
                this.emptyView.setIcon(R.drawable.durec_no_screenshots);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }

            // The message is set on every show so that it follows the current filter.
            if (this.currentFilter == PictureTabType.EDIT) {
                this.emptyView.setMessage(R.string.durec_picture_list_edit_empty);
            } else {
                this.emptyView.setMessage(R.string.durec_picture_list_empty);
            }

        } else if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }

    }

    final void updateButtonStates() {

        // Posted to the main thread because this is also called from ApplyLoadedTask in the
        // background.
        BackgroundExecutor.runOnMainThread(new UpdateButtonsTask(this));
    }

    final void updateStitchLabel() {

        // Skipped when the fragment is detached, since getString needs an attached context.
        if (this.isAdded()) {

            // The shown count is capped at ten, the stitch limit; with 12 selected, the label
            // shows 10 of 10.
            String num = this.selectedItems.size() < 10 ? String.valueOf(this.selectedItems.size()) : String.valueOf(10);
            this.stitchButton.setText(this.getString(R.string.durec_picture_list_stitch, new Object[]{num, String.valueOf(10)}));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melteza.duvideorecorder2018.action.CLEAR_BTN_STATE");
        // The receiver stays registered for the fragment's whole lifetime and is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.clearReceiver, intentFilter);
    }

    final void deselectAll() {

        // Clears the selected flag on every loaded item, shown under the current filter or not,
        // then empties the selection and refreshes the buttons and the grid.
        if (this.displayItems != null) {
            if (this.selectedItems != null) {

                // Matching by id clears the flag on the loaded item even when the selected entry
                // is a different object with the same id.
                Iterator displayIter = this.allItems.iterator();

                while (displayIter.hasNext()) {
                    PictureItem displayItem = (PictureItem) displayIter.next();
                    Iterator selectedIter = this.selectedItems.iterator();

                    while (selectedIter.hasNext()) {

                        PictureItem selectedItem = (PictureItem) selectedIter.next();

                        if (displayItem.getId() == selectedItem.getId()) {
                            displayItem.selected = false;
                            break;
                        }
                    }
                }

                this.selectedItems.clear();
                this.updateButtonStates();
                this.refreshAdapter();
            }
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.clearReceiver);
        super.onDestroy();
    }

    final void reportCheckboxClick() {

        // Every event tracked by this fragment goes under the local_images category, with the
        // label null or local.
        EventTracker.getInstance().track("local_images", "checkbox_click", null);
    }

    final void reportCheckboxCancel() {

        EventTracker.getInstance().track("local_images", "checkbox_cancel", null);
    }

    private void reportShare() {

        EventTracker.getInstance().track("local_images", "share_image", "local");
    }

    private void reportDelete() {

        EventTracker.getInstance().track("local_images", "delete_image", "local");
    }

    final void reportDeleteSuccess() {

        EventTracker.getInstance().track("local_images", "delete_image_success", null);
    }

    final void reportDeleteFail() {

        EventTracker.getInstance().track("local_images", "delete_image_fail", null);
    }

    private void reportStitch() {

        EventTracker.getInstance().track("local_images", "stitch_image", "local");
    }

    final void reportPreview() {

        EventTracker.getInstance().track("local_images", "preview_image", "local");
    }

    /**
     * Lets collaborators track any action name under the same category, with no label.
     */
    void reportAction(String action) {

        EventTracker.getInstance().track("local_images", action, null);
    }
}
