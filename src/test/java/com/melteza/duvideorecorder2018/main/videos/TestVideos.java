/*
 * Makes fake recordings that every layer the video screens read agrees on: zero-filled bytes on
 * disk, metadata and player info on the Robolectric shadows, and a row in PictureTestRule.db when
 * that is set. openList and waitForRows then open the home screen and poll its list until the
 * expected row count appears. They lay the list out so that row() can reach views by adapter
 * position. addVideoTarget gives the share dialog something to list.
 */
package com.melteza.duvideorecorder2018.main.videos;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.PictureTestRule;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Video files made for a test: bytes on disk in the recordings folder (folder "") or its trimmed
 * folder ("VideoEdit"), their media row, and what the media shadows report for them.
 */
public final class TestVideos {

    public static File video(String folder, String name, int size, int durationMs) throws Exception {
        // An empty folder name means the recordings root itself; any other name is a subfolder,
        // created if absent.
        File dir = folder.isEmpty() ? PictureTestRule.root() : new File(PictureTestRule.root(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        String path = file.getAbsolutePath();
        // Fixed metadata keys receive the duration, the MIME type and the numbers 1280 and 720;
        // VideoListTest later finds 1280 as the player intent's width.
        ShadowMediaMetadataRetriever.addMetadata(path, 9, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, 12, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, 18, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, 19, "720");
        // The player shadow needs its own entry, keyed by the same path wrapped as a DataSource,
        // with the same duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // With no database set, the file exists only on disk and in the shadows.
        if (PictureTestRule.db != null) {
            ContentValues row = new ContentValues();
            row.put("_data", path);
            // Hash of the lowercased folder path: all files in one folder share a bucket id, while
            // the root and VideoEdit folders get different ones.
            row.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
            row.put("bucket_display_name", dir.getName());
            // lastModified is in milliseconds and is divided down to seconds for this column.
            row.put("date_added", file.lastModified() / 1000);
            row.put("mime_type", "video/mp4");
            row.put("duration", durationMs);
            row.put("_display_name", name);
            PictureTestRule.db.insert("files", null, row);
        }
        return file;
    }

    /** Opens the home screen on the video tab and waits until its list has rowCount rows. */
    static RecyclerView openList(final int rowCount) throws Exception {
        HomeActivity home = PictureTestRule.openHome(0);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.durec_local_video_recycle_view);
        // rowCount includes the list's header row, so one video means 2 and an empty list means 1.
        waitForRows(list, rowCount);
        return list;
    }

    static void waitForRows(final RecyclerView list, final int rowCount) throws Exception {
        PictureTestRule.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rowCount;
            }
        });
        // Laid out only after the count matches, so findViewHolderForAdapterPosition has holders
        // for the visible rows.
        PictureTestRule.layout(list);
    }

    /** An app that takes shared videos, so the share dialog lists it. */
    public static void addVideoTarget() {
        ComponentName target = new ComponentName("com.example.mail", "com.example.mail.Send");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(target);
        // Only ACTION_SEND is declared, unlike ShareHelperTest's targets, so this target serves
        // single-file shares.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(target, filter);
    }

    /** The view with that id in the row at adapter position. */
    static View row(RecyclerView list, int position, int id) {
        // A row not yet laid out has a null holder and makes this throw, so call it after
        // waitForRows or a layout.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
