/*
 * Queries the external video store for MP4 files only, optionally limited to chosen buckets,
 * newest first. Each item is wrapped in a VideoItem carrying its display name and duration. Loader
 * id 2 is the all-videos loader, and its items get type 4 or 5 depending on the bucket name.
 */
package com.melteza.duvideorecorder2018.main.picture.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.model.MediaItem;
import com.melteza.duvideorecorder2018.main.picture.picker.util.BucketFilterFactory;

import java.util.List;

public class VideoLoader extends BaseMediaLoader {

    /**
     * Adds duration and display name to the columns BaseMediaLoader needs, because bindItem reads
     * both with getColumnIndexOrThrow.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            "bucket_id",
            "bucket_display_name",
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DISPLAY_NAME
    };

    /**
     * Read by getSelection during initialize, so it must be set before that call.
     */
    private List videoDirs;

    public VideoLoader(Context context) {
        super(context);
    }

    public void setVideoDirs(List videoDirs) {
        this.videoDirs = videoDirs;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public String getSelection() {
        StringBuilder selection = new StringBuilder();
        // Same layout as ImageLoader: with directories, the single MIME test is parenthesized
        // after IN clauses built from the BucketFilterFactory pair.
        if (videoDirs != null && videoDirs.size() > 0) {
            Pair<String, String> filter = BucketFilterFactory.createFilter(videoDirs);
            selection.append("bucket_id").append(" IN ('")
                    .append(filter.first).append("') AND ")
                    .append("bucket_display_name").append(" IN ('")
                    .append(filter.second).append("') AND (");
        }
        // One placeholder, matched by the single "video/mp4" argument.
        selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=?");

        if (videoDirs != null && videoDirs.size() > 0) {
            selection.append(")");
        }
        return selection.toString();
    }

    @Override
    public String[] getSelectionArgs() {
        return new String[]{"video/mp4"};
    }

    @Override
    public String getSortOrder() {
        return MediaStore.MediaColumns.DATE_ADDED + " DESC";
    }

    @Override
    public String getAllLabel() {
        return getContext().getString(R.string.durec_all_videos);
    }

    @Override
    public boolean isAllId(int id) {
        return id == 2;
    }

    @Override
    public boolean hasBucketIndex() {
        return true;
    }

    @Override
    public int getBucketIndex(String displayName) {
        // Exact, case-sensitive match: only "recordmaster" gives 4, while "RecordMaster" or any
        // other name gives 5.
        int idx = 4;
        if (!TextUtils.equals(displayName, "recordmaster")) {
            idx = 5;
        }
        return idx;
    }

    @Override
    public MediaItem bindItem(MediaItem item, Cursor data) {
        // Called for every row, not only for the all-videos loader, so every video item becomes a
        // VideoItem.
        String displayName = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        long duration = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        return new VideoItem(item, displayName, duration);
    }
}
