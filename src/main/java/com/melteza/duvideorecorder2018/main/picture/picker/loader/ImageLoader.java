/*
 * Queries the external image store for JPEG and PNG files, plus GIF when enabled, optionally
 * limited to chosen buckets, newest first. The selection string and the selection arguments are
 * built from the same flag, so their placeholder counts stay in step. Loader id 0 is treated as
 * the all-images loader, and its items are ranked by bucket name.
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

public class ImageLoader extends BaseMediaLoader {

    /**
     * Every column that BaseMediaLoader.loadBuckets reads with getColumnIndexOrThrow must be
     * listed here, or that call throws.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            "bucket_id",
            "bucket_display_name",
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MIME_TYPE,
    };

    /**
     * Both fields are read by getSelection and getSelectionArgs, which run inside initialize, so
     * they must be set before it.
     */
    private boolean showGif;
    private List imageDirs;

    public ImageLoader(Context context) {
        super(context);
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setImageDirs(List imageDirs) {
        this.imageDirs = imageDirs;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        return PROJECTION;
    }

    @Override
    public String getSelection() {
        try {
            StringBuilder selection = new StringBuilder();
            // With directories, the MIME test is wrapped in parentheses after two IN clauses built
            // from the two strings of the BucketFilterFactory pair, one for bucket_id and one for
            // bucket_display_name.
            if (imageDirs != null && imageDirs.size() > 0) {
                Pair<String, String> filter = BucketFilterFactory.createFilter(imageDirs);
                selection.append("bucket_id").append(" IN ('")
                        .append(filter.first).append("') AND ")
                        .append("bucket_display_name").append(" IN ('")
                        .append(filter.second).append("') AND (");
            }
            // The three placeholders match the three fixed arguments of getSelectionArgs, and the
            // GIF branch adds a fourth to match "image/gif".
            selection.append(MediaStore.Files.FileColumns.MIME_TYPE).append("=? or ")
                    .append(MediaStore.Files.FileColumns.MIME_TYPE).append("=? or ")
                    .append(MediaStore.Files.FileColumns.MIME_TYPE).append("=? ");
            if (showGif) {
                selection.append(" or ").append(MediaStore.Files.FileColumns.MIME_TYPE).append("=?");
            }
            if (imageDirs != null && imageDirs.size() > 0) {
                selection.append(")");
            }
            return selection.toString();
        } catch (NullPointerException e) {
            throw e;
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }
    }

    @Override
    public String[] getSelectionArgs() {
        // Order and count must match the placeholders in getSelection: three values, or four with
        // GIF.
        if (showGif) {
            return new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"};
        } else {
            return new String[]{"image/jpeg", "image/png", "image/jpg"};
        }
    }

    @Override
    public String getSortOrder() {
        return MediaStore.MediaColumns.DATE_ADDED + " DESC";
    }

    @Override
    public String getAllLabel() {
        return getContext().getString(R.string.__picker_all_image);
    }

    @Override
    public boolean isAllId(int id) {
        // Loader id 0 is the unfiltered image loader built by LoaderFactory, so only it gets the
        // combined group.
        return id == 0;
    }

    @Override
    public boolean hasBucketIndex() {
        return true;
    }

    @Override
    public int getBucketIndex(String displayName) {
        // Ranks buckets by exact, case-sensitive display name: "DCIM" gives 2, while "camera"
        // gives 3, the same default BaseMediaLoader uses.
        int type;
        if (TextUtils.equals(displayName, "RecordMasterScreenshots")) {
            type = 0;
        } else if (TextUtils.equals(displayName, "Screenshots")) {
            type = 1;
        } else if (TextUtils.equals(displayName, "Camera") || TextUtils.equals(displayName, "DCIM")
                || TextUtils.equals(displayName, "100MEDIA")) {
            type = 2;
        } else {
            type = 3;
        }
        return type;
    }

    @Override
    public MediaItem bindItem(MediaItem item, Cursor data) {
        return item;
    }
}
