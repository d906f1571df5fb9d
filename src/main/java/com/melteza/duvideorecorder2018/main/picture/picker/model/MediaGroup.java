/*
 * One bucket of media items with its display data. Its identity is the bucket id plus the display
 * name, which lets loadBuckets find an existing group with contains and indexOf.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaGroup implements Typed {

    private String bucketId;
    private String thumbnailPath;
    private String displayName;
    private long dateAdded;

    /**
     * BaseMediaLoader sets this from the group's first item.
     */
    private int type;

    /**
     * Protected so AllMediaGroup can add and sort directly; setItems replaces this list rather
     * than filling it.
     */
    protected List<MediaItem> items = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        // Two groups are equal only when both bucket ids are non-empty and both the ids and the
        // display names match, so a group without a bucket id equals only itself.
        boolean equal = false;
        if (this == o) {
            equal = true;
        } else if (o instanceof MediaGroup) {
            MediaGroup group = (MediaGroup) o;
            boolean hasBucketId = !TextUtils.isEmpty(bucketId);
            boolean otherHasBucketId = !TextUtils.isEmpty(group.bucketId);
            if (hasBucketId && otherHasBucketId) {
                equal = TextUtils.equals(bucketId, group.bucketId)
                        && TextUtils.equals(displayName, group.displayName);
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal groups share bucket id and display name and so hash
        // alike. For example, an empty bucket id with a null name hashes to 0.
        int result;
        if (TextUtils.isEmpty(bucketId)) {
            result = TextUtils.isEmpty(displayName) ? 0 : displayName.hashCode();
        } else {
            result = bucketId.hashCode();
            if (!TextUtils.isEmpty(displayName)) {
                result = result * 31 + displayName.hashCode();
            }
        }
        return result;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void addItem(MediaItem item) {
        items.add(item);
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
