/*
 * Shows the locally stored videos as a list headed by a category row, with free and total storage
 * below it. Loading runs as a chain: VideoPathLoader gathers folders in the background, and
 * PickerVideoLoader turns them into media groups on the main thread. VideoListLoader then, on a
 * new thread, fills allVideos, rebuilds the categories and applies the filter, and applying the
 * filter posts an AdapterRefresher. allVideos holds every loaded video, displayVideos holds the
 * filtered and sorted rows with a header placeholder at index 0, and categories holds the header's
 * counts. After loading starts, broadcasts add videos, remove them or update the storage text
 * through VideoReceiver.
 */
package com.melteza.duvideorecorder2018.main.videos;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.melteza.duvideorecorder2018.BaseFragment;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;
import com.melteza.duvideorecorder2018.main.utils.LocalVideoFiles;
import com.melteza.duvideorecorder2018.main.utils.StoragePaths;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.ui.DuEmptyView;
import com.melteza.duvideorecorder2018.ui.FontTextView;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 本地小视频视列表
 */
public class LocalVideoFragment extends BaseFragment {
    static final String logTag = LocalVideoFragment.class.getSimpleName();
    private View rootView;

    RecyclerView recyclerView;
    private View loadingView;
    private DuEmptyView emptyView;
    private FontTextView storageText;

    /**
     * Every loaded video, whatever the filter. applyFilter and buildCategories read from here.
     */
    ArrayList<VideoItem> allVideos = new ArrayList<>();
    /**
     * The rows the adapter shows. Index 0 holds a placeholder item that the adapter draws as the
     * header.
     */
    ArrayList<VideoItem> displayVideos = new ArrayList<>();
    ArrayList<VideoCategory> categories = new ArrayList<>();
    RenameVideoDialog renameDialog;
    /**
     * applyFilter sets this. The header, VideoListLoader and VideoInsertTask read it.
     */
    VideoFilter filterType = VideoFilter.ALL;
    /**
     * Stays null until the first AdapterRefresher run creates it, and addNewVideo does nothing
     * while it is null.
     */
    VideoAdapter adapter;

    /**
     * Set once the list-loading thread has started. It stops loadLocalVideos from loading twice
     * and lets VideoReceiver act on broadcasts.
     */
    boolean loadStarted; //加载目录下视频资源
    LayoutInflater layoutInflater;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and loaded only once and is kept when the view is created
        // again, so the data is not reloaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_local_video_fragment, null);
            initViews();
            loadData();
        }
        // A kept root view may still be attached to its earlier container. Android does not allow
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        layoutInflater = LayoutInflater.from(getActivity());
        loadingView = rootView.findViewById(R.id.durec_local_video_loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.durec_local_video_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        storageText = (FontTextView) rootView.findViewById(R.id.durec_local_space);
    }

    private void loadData() {
        // The spinner stays up until AdapterRefresher switches to NORMAL or HALF_EMPTY.
        updateViewState(ViewState.LOADING);
        BackgroundExecutor.runInBackground(new VideoPathLoader(this));
        updateStorageInfo();
    }

    /**
     * 加载拾取的视频资源
     * @param dirs 视频路径
     */
    void loadPickedVideos(final ArrayList dirs) {
        // Called from VideoPathLoader's background run, so the picker work is moved to the main
        // thread.
        BackgroundExecutor.runOnMainThread(new PickerVideoLoader(this, dirs));
    }


    void loadLocalVideos(final List groups) {
        // Only the first call starts a loader thread. Later calls are ignored, even if they pass
        // different groups.
        if (!loadStarted) {
            Thread thread = new Thread(new VideoListLoader(this, groups));
            thread.start();
            loadStarted = true;
        }
    }

    void fillVideoList(List groups) {
        // A null list, which PickerVideoLoader passes when there are no folders, leaves allVideos
        // unchanged.
        if (groups != null) {
            allVideos.clear();

            for (MediaGroup group : (List<MediaGroup>) groups) {
                List<MediaItem> items = group.getItems();
                for (MediaItem item : items) {
                    // Files that LocalVideoFiles cannot read give null and are skipped.
                    VideoItem videoItem = createVideoItem(item.getPath(), group.getDisplayName());
                    if (videoItem != null) {
                        allVideos.add(videoItem);
                    }
                }
            }
        }
    }

    /**
     * Returns null when LocalVideoFiles.fromFile gives nothing for the path. Otherwise it copies
     * the file's details into a new VideoItem.
     */
    VideoItem createVideoItem(String path, String groupName) {
        VideoItem videoItem = null;
        File file = new File(path);
        LocalVideo video = LocalVideoFiles.fromFile(file);
        if (video != null) {
            videoItem = new VideoItem(this);
            videoItem.path = path;
            videoItem.name = video.getTitle();
            videoItem.size = video.getSize();
            videoItem.localPath = video.getLocalPath();
            videoItem.simpleTitle = video.getSimpleTitle();
            videoItem.title = video.getSimpleTitle();
            videoItem.durationMs = video.getDurationMs();
            videoItem.date = video.getDate();

            // With no group name, as from VideoAddTask, the parent folder's name decides the type.
            if (TextUtils.isEmpty(groupName)) {
                groupName = file.getParentFile() == null ? "" : file.getParentFile().getName();
            }

            // File.separator is "/" on Android, so a group named recordmaster becomes ORIGIN and
            // one named VideoEdit becomes EDIT. Any other name leaves the type as VideoItem sets
            // it.
            if (TextUtils.equals(File.separator + groupName, "/recordmaster")) {
                videoItem.type = VideoFilter.ORIGIN;
            } else if (TextUtils.equals(File.separator + groupName, "/VideoEdit")) {
                videoItem.type = VideoFilter.EDIT;
            }

        }

        return videoItem;
    }



    /**
     * Rebuilds the three header counts from allVideos in the order ALL, ORIGIN, EDIT. ALL is the
     * sum of the other two, so items of any other type are not counted. For example, 3 ORIGIN and
     * 2 EDIT videos give 5, 3 and 2.
     */
    final void buildCategories() {
        categories.clear();
        int originCount = 0;
        int editCount = 0;
        for (VideoItem item : (ArrayList<VideoItem>) allVideos) {
            if (item.type == VideoFilter.ORIGIN) {
                originCount++;
            } else if (item.type == VideoFilter.EDIT) {
                editCount++;
            }
        }

        VideoCategory allCategory = new VideoCategory(this);
        allCategory.type = VideoFilter.ALL;
        allCategory.count = originCount + editCount;
        allCategory.sortOrder = 1;
        categories.add(allCategory);

        VideoCategory originalCategory = new VideoCategory(this);
        originalCategory.type = VideoFilter.ORIGIN;
        originalCategory.count = originCount;
        originalCategory.sortOrder = 2;
        categories.add(originalCategory);

        VideoCategory editCategory = new VideoCategory(this);
        editCategory.type = VideoFilter.EDIT;
        editCategory.count = editCount;
        editCategory.sortOrder = 3;
        categories.add(editCategory);
    }

    final void addHeaderItem() {
        // The placeholder carries no video data. VideoAdapter draws position 0 as the header
        // whatever it holds.
        displayVideos.add(0, new VideoItem(this));
    }

    /**
     * Rebuilds displayVideos from allVideos for the given filter. Sorting runs before the header
     * is inserted, so the placeholder stays at index 0 instead of being sorted among the videos.
     * When called from VideoListLoader this runs on the loader thread, and refreshAdapter moves
     * the view update to the main thread.
     */
    void applyFilter(VideoFilter type) {
        displayVideos.clear();
        filterType = type;

        for (VideoItem item : (ArrayList<VideoItem>) allVideos) {
            if (type == VideoFilter.ALL) {
                displayVideos.add(item);
            } else if (item.type == type) {
                displayVideos.add(item);
            }
        }

        Collections.sort(displayVideos, new DurationComparator(this));
        addHeaderItem();
        refreshAdapter();
    }


    /**
     * LOADING shows only the spinner, NORMAL only the list, HALF_EMPTY the list with just its
     * header plus the empty view, and EMPTY only the empty view.
     */
    void updateViewState(ViewState state) {
        loadingView.setVisibility(state == ViewState.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == ViewState.NORMAL ||
                state == ViewState.HALF_EMPTY ? View.VISIBLE : View.GONE);
        updateEmptyView(state == ViewState.EMPTY || state == ViewState.HALF_EMPTY);
    }

    private void updateEmptyView(boolean show) {
        if (show) {
            // The ViewStub is inflated on first use, which also makes the view visible. Later
            // calls only toggle its visibility.
            if (emptyView == null) {
                emptyView = (DuEmptyView) ((ViewStub) rootView.findViewById(
                        R.id.durec_local_video_empty_view)).inflate();
                emptyView.setIcon(R.drawable.durec_no_video_icon);
                emptyView.setMessage(R.string.durec_local_video_empty_prompt);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    final void refreshAdapter() {
        // Adapter and view changes must happen on the main thread, and callers such as applyFilter
        // may run on a loader thread.
        BackgroundExecutor.runOnMainThread(new AdapterRefresher(this));
    }

    /**
     * Sends an event under local_details with the given action and no label.
     */
    void trackAction(String action) {
        EventTracker.getInstance().track("local_details", action, null);
    }



    /**
     * Drops the video with this path from both lists and recounts the categories. Position 0 is
     * notified as changed so the header redraws its count, and then the row is removed. A path
     * that is not in displayVideos, such as one hidden by the filter, only updates the counts and
     * the storage text.
     */
    void removeVideo(String path) {
        VideoItem found = null;
        for (VideoItem item : (ArrayList<VideoItem>) allVideos) {
            if (TextUtils.equals(path, item.path)) {
                found = item;
                break;
            }
        }

        if (found != null) {
            allVideos.remove(found);
        }

        buildCategories();

        int pos = -1;
        for (int i = 0; i < displayVideos.size(); i++) {
            if (TextUtils.equals(path, ((VideoItem)(displayVideos.get(i))).path)) {
                pos = i;
                break;
            }
        }

        if (pos != -1) {
            displayVideos.remove(pos);
            adapter.notifyItemChanged(0); //更新目录视图
            adapter.notifyItemRemoved(pos); //更新删除项
        }

        // Only the header placeholder is left.
        if (displayVideos.size() == 1) {
            updateViewState(ViewState.HALF_EMPTY);
        }


        updateStorageInfo();
    }

    /**
     * The dialog is created once and reused. Each time it is shown it gets a callback bound to the
     * item being renamed.
     */
    void showRenameDialog(final VideoItem item) {
        if (renameDialog == null) {
            renameDialog = new RenameVideoDialog(getActivity());
        }

        renameDialog.setName(item.name);
        renameDialog.setListener(new RenameDialogCallback(this, item));
        renameDialog.show();
    }

    /**
     * Returns 0 when the name is unchanged or the rename succeeds, 2 when a displayed video
     * already has the new path, and 1 otherwise. For example, /a/clip.mp4 with value clip gives
     * clip.mp4, which matches, so it returns 0 without touching the file. Value trip gives
     * /a/trip.mp4.
     */
    public synchronized  int renameVideo(String oldPath, String value) {
        Logger.d(logTag, "renameVideo " + oldPath + " to " + value);
        int result = 1;
        File oldFile = new File(oldPath);
        // ".mp4" is appended, so value is the name without its extension.
        String newName = value + ".mp4";

        if (TextUtils.equals(oldFile.getName(),newName)) {
            result =  0;
        } else {
            String newPath = oldFile.getParent() + File.separator + newName;
            if (containsVideo(newPath)) {
                result = 2;
            } else {
                boolean success = LocalVideoFiles.renameVideo(oldPath, newPath);
                if (success) {
                    int videoIdx = indexOfVideo(oldPath);
                    // If the file is renamed on disk but its path is not in displayVideos, the
                    // result stays 1.
                    if (videoIdx != -1) {
                        VideoItem videoItem = (VideoItem) displayVideos.get(videoIdx);
                        if (videoItem != null) {
                            videoItem.name = value;
                            videoItem.path = newPath;
                            videoItem.localPath = newPath;
                            adapter.notifyItemChanged(videoIdx);
                            result = 0;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 选中视频所在位置
     * @param path 选中视频路径
     * @return 选中视频索引
     */
    private int indexOfVideo(String path) {
        for (int i = 0; i < displayVideos.size(); i++) {
            if (TextUtils.equals(((VideoItem)(displayVideos.get(i))).path, path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches displayVideos only, and returns false for an empty list.
     */
    private boolean containsVideo(String path) {
        if (displayVideos != null && displayVideos.size() != 0) {
            for (Object displayVideo : displayVideos) {
                if (path.equals(((VideoItem) displayVideo).path)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Reads the free and total bytes of the current storage root and shows them in GiB with two
     * decimals. For example, 16106127360 free bytes divided by 1024³ gives 15.00.
     */
    final void updateStorageInfo() {
        File storageFile = new File(StoragePaths.getCurrentRoot());
        double free = storageFile.getFreeSpace();
        double total = storageFile.getTotalSpace();
        double freeSpace = free / 1024 / 1024 / 1024;
        double totalSpace = total / 1024 / 1024 / 1024;
        Logger.d(logTag, "free space:" + freeSpace + ",total space:" + totalSpace);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String storageMessage = getString(R.string.durec_store_space,
                decimalFormat.format(freeSpace), decimalFormat.format(totalSpace));
        storageText.setText(storageMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the fragment rather than its view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melteza.duvideorecorder2018.action.VIDEO_CREATED");
        intentFilter.addAction("com.melteza.duvideorecorder2018.action.DELETE_VIDEO");
        intentFilter.addAction("com.melteza.duvideorecorder2018.action.SAVE_LOCATION_CHANGED");
        intentFilter.addAction("com.melteza.duvideorecorder2018.action.MEDIA_MOUNT_STATE_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(videoReceiver, intentFilter);
    }

    /**
     * Field initializers run during construction, so the receiver exists by the time onCreate
     * registers it.
     */
    private BroadcastReceiver videoReceiver = new VideoReceiver(this);

    /**
     * Ignored until the views and the adapter exist. Reading the new file happens on a separate
     * thread in VideoAddTask.
     */
    void addNewVideo(final String videoPath) {
        if (adapter != null && recyclerView != null && loadingView != null && storageText != null) {
            new Thread(new VideoAddTask(this, videoPath)).start();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
        super.onDestroy();
    }


    final void trackVideoClick() {
        EventTracker.getInstance().track("local_details", "video_click", null);
    }

    final void trackShare() {
        EventTracker.getInstance().track("local_details", "share", null);
    }

    final void trackLocalDelete() {
        EventTracker.getInstance().track("local_details", "local_delete", null);
    }

    final void trackRename() {
        EventTracker.getInstance().track("local_details", "rename", null);
    }

    final void trackRenameConfirm() {
        EventTracker.getInstance().track("local_details", "rename_confirm", null);
    }

    final void trackTrimEnter() {
        // Unlike the other events, this one carries the label "local".
        EventTracker.getInstance().track("local_details", "trim_enter", "local");
    }

    @Override
    public String getPageName() {
        return "本地视屏页面";
    }
}
