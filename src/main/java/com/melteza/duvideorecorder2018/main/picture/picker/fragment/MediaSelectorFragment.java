/*
 * Loads media through a loader, hands the folder groups to the host and shows one folder's items
 * in a three-column grid. onCreateView reads MAX_COUNT and PREVIEW_ENABLED and creates the
 * adapter. onActivityCreated then starts the loader, whose results arrive in onLoaded, possibly
 * again after each media store change. Taps come in from MediaGridHolder. In multi-pick mode, each
 * toggle is first put to the selection listener and only then applied to the shared PickerModel.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.loader.LoadCallback;
import com.melteza.duvideorecorder2018.main.picture.picker.loader.MediaLoaderCallbacks;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid. It loads every image (loader 0, with an "all" group) or every video
 * (loader 2), hands the folders to the host and shows one folder at a time. With MAX_COUNT above
 * 1 items are ticked, each change asked of the host first; otherwise a tap picks the item.
 */
public class MediaSelectorFragment extends MediaPickerFragment implements LoadCallback {

    final List<MediaItem> shownItems = new ArrayList<>();
    private MediaGridAdapter adapter;
    /**
     * An index into the most recently loaded folder list. It survives reloads and falls back to 0
     * when a reload returns fewer folders.
     */
    private int currentDir;
    boolean multiPick;
    private boolean previewEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // MAX_COUNT defaults to 9, so when it is absent the grid is multi-pick; a value of 1 or
        // less turns each image tap into a single pick.
        multiPick = args.getInt("MAX_COUNT", 9) > 1;
        previewEnabled = args.getBoolean("PREVIEW_ENABLED", false);
        View view = inflater.inflate(R.layout.__picker_fragment_photo_picker, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.__picker_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new MediaGridAdapter(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // initLoader reuses an existing loader with the same id, for example after a configuration
        // change, and delivers its last result again instead of creating a new loader.
        getLoaderManager().initLoader(args.getBoolean("SHOW_VIDEO", false) ? 2 : 0, args,
                new MediaLoaderCallbacks(getContext(), this));
    }

    @Override
    public void onLoaded(List<MediaGroup> groups) {
        if (loadListener != null) {
            loadListener.onFoldersLoaded(groups);
        }
        // For example, if folder 4 is shown and a reload returns 3 folders, the grid falls back to
        // folder 0, the first one.
        if (currentDir >= groups.size()) {
            currentDir = 0;
        }
        // An empty load clears the grid instead of indexing into an empty list.
        showItems(groups.isEmpty() ? new ArrayList<MediaItem>() : groups.get(currentDir).getItems());
    }

    /**
     * A folder picked from the host's directory list; position indexes the loaded folders.
     */
    public void onDirectorySelected(int position, MediaGroup group) {
        currentDir = position;
        showItems(group.getItems());
    }

    private void showItems(List<MediaItem> items) {
        shownItems.clear();
        shownItems.addAll(items);
        // Before onCreateView there is no adapter yet. The items still land in shownItems, and the
        // adapter shows them once it is created, since it reads that list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void onItemTapped(View view, int position) {
        MediaItem item = shownItems.get(position);
        if (!multiPick) {
            if (itemClickListener != null) {
                // The listener's return value is ignored. It receives the item and the number of
                // items currently in the selection model.
                itemClickListener.onMediaClicked(pickerModel.getSelectedCount(), item);
            }
        } else if (previewEnabled && callback != null) {
            // With multi-pick and preview both on, a tap on the image opens the preview, and only
            // a tap on the check toggles the item.
            callback.onPreviewRequested(view, position);
        } else {
            onItemChecked(position);
        }
    }

    void onItemChecked(int position) {
        MediaItem item = shownItems.get(position);
        boolean checked = pickerModel.isSelected(item);
        // The listener sees the state before the toggle: whether this item was ticked, and the
        // selected paths so far. It can therefore veto, for example, a tick beyond a maximum.
        // total is the item count of the folder shown. The toggle happens only when there is no
        // listener or the listener returns true.
        if (selectionListener == null
                || selectionListener.onSelectionChecked(shownItems.size(), checked, pickerModel.getSelectedPathList())) {
            pickerModel.toggle(item);
            // Only this one cell is rebound, to flip its check.
            adapter.notifyItemChanged(position);
        }
    }
}
