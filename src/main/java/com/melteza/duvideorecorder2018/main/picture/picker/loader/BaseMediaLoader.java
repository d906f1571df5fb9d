/*
 * Turns a media cursor into a list of bucket groups for a picker. Subclasses supply the query
 * through MediaQuery and the per-loader rules through MediaLoadSpec, initialize copies that query
 * into the CursorLoader, and loadBuckets walks the returned rows. Each row becomes a MediaItem
 * placed into the MediaGroup for its bucket. For the loader id that isAllId accepts, an extra
 * AllMediaGroup also collects every item. The finished list is sorted with GroupComparator and
 * handed to the callback.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.main.picture.picker.model.AllMediaGroup;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaGroup;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaType;
import com.melteza.duvideorecorder2018.main.picture.picker.util.GroupComparator;
import com.melteza.duvideorecorder2018.main.picture.picker.loader.LoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMediaLoader extends CursorLoader implements MediaLoadSpec, MediaQuery {

    public BaseMediaLoader(Context context) {
        super(context);
    }

    // Applies uri, projection, selection arguments, selection and sort order to the cursor loader
    public void initialize() {
        // These setters must run before the loader first queries; LoaderFactory calls initialize
        // right after building each loader.
        setUri(getContentUri());
        setProjection(getProjection());
        setSelectionArgs(getSelectionArgs());
        setSelection(getSelection());
        setSortOrder(getSortOrder());
    }

    @Override
    public void loadBuckets(Cursor data, LoadCallback callback) {
        if (data != null) {
            List<MediaGroup> mediaGroups = new ArrayList<>();
            // Extra group holding every item, only filled for the "all" loader id
            AllMediaGroup allMediaGroup = new AllMediaGroup();
            if (isAllId(getId())) {
                allMediaGroup.setDisplayName(getAllLabel());
                allMediaGroup.setBucketId("ALL");
            }
            // Rewinds so the loop starts at the first row, even when the same cursor has already
            // been read once.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                int id = data.getInt(data.getColumnIndexOrThrow("_id"));
                String bucketId = data.getString(data.getColumnIndexOrThrow("bucket_id"));
                String displayName = data.getString(data.getColumnIndexOrThrow("bucket_display_name"));
                String path = data.getString(data.getColumnIndexOrThrow("_data"));
                long dateAdded = data.getLong(data.getColumnIndexOrThrow("date_added"));
                String mimeType = data.getString(data.getColumnIndexOrThrow("mime_type"));
                // Only "video/mp4" yields VIDEO; any other MIME type, including null, stays IMAGE.
                MediaType mediaType = MediaType.IMAGE;
                if (TextUtils.equals(mimeType, "video/mp4")) {
                    mediaType = MediaType.VIDEO;
                } else if (TextUtils.equals(mimeType, "image/jpeg") || TextUtils.equals(mimeType, "image/png")) {
                    mediaType = MediaType.IMAGE;
                }

                MediaGroup group = new MediaGroup();
                group.setBucketId(bucketId);
                group.setDisplayName(displayName);
                // Rows keep type 3 unless this is the all-items loader and the subclass ranks
                // buckets; for example ImageLoader maps a "Screenshots" bucket to 1.
                int type = 3;
                if (isAllId(getId()) && hasBucketIndex()) {
                    type = getBucketIndex(displayName);
                }

                MediaItem item = new MediaItem();
                item.setId(id);
                item.setPath(path);
                item.setMediaType(mediaType);
                item.setType(type);
                item.setDateAdded(dateAdded);

                // Lets the subclass replace the item, as VideoLoader does with a VideoItem, so the
                // returned object is the one stored below.
                item = bindItem(item, data);

                // Lookup uses MediaGroup.equals, which needs a non-empty bucket id and a matching
                // display name, so a row with an empty bucket id starts a new group every time.
                if (!mediaGroups.contains(group)) {
                    group = addItemToGroup(group, item);
                    mediaGroups.add(group);
                } else {
                    int idx = mediaGroups.indexOf(group);
                    group = mediaGroups.get(idx);
                    group.addItem(item);
                }

                if (isAllId(getId())) {
                    allMediaGroup.includeItem(item);
                }

            }
            if (isAllId(getId())) {
                if (allMediaGroup.getItems().size() > 0) {
                    allMediaGroup.sortItems();
                    allMediaGroup.setThumbnailPath(allMediaGroup.getItems().get(0).getPath());
                }

                // Placed first in the list, though the sort below may still move it.
                mediaGroups.add(0, allMediaGroup);
            }

            // With a null callback the groups are built and dropped, and nothing is sorted.
            if (callback != null) {
                Collections.sort(mediaGroups, new GroupComparator());
                callback.onLoaded(mediaGroups);
            }
        }
    }

    /**
     * Seeds a new group from its first item, and later items never change the thumbnail, date or
     * type set here. Because both shown loaders sort by date added descending, that first item is
     * the newest in the bucket.
     */
    private MediaGroup addItemToGroup(MediaGroup group, MediaItem item) {
        group.setThumbnailPath(item.getPath());
        group.addItem(item);
        group.setDateAdded(item.getDateAdded());
        group.setType(item.getType());
        return group;
    }
}
