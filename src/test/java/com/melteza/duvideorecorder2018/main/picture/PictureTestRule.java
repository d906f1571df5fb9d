/*
 * A JUnit rule that, before each test, marks the shadow external storage as mounted and registers
 * Provider under the "media" authority, so MediaStore-style queries are answered from one
 * in-memory SQLite table. Registering the provider creates it, and its onCreate fills the shared
 * static db. picture() needs that db, so it only works after before() has run. picture() writes a
 * real PNG under root() and inserts its row into db directly. The other helpers launch
 * HomeActivity, find fragments and views, lay views out so lists bind, add a share target and
 * click it, and pump the main looper while polling a condition.
 */
package com.melteza.duvideorecorder2018.main.picture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.main.HomeActivity;

import com.melteza.duvideorecorder2018.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Mounts external storage and serves a "media" provider over an in-memory table, so the app's
 * MediaStore queries (selection, arguments, order) run for real on the files a test makes.
 */
public class PictureTestRule extends ExternalResource {

    /**
     * Shared by Provider and picture(). It stays null until the provider is created and is
     * replaced with a fresh empty database each time before() registers the provider.
     */
    public static SQLiteDatabase db;

    @Override
    protected void before() {
        // root() and picture() write under the external storage directory, so the storage state
        // must read as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every content URI under the "media" authority reaches Provider, which ignores the URI
        // itself, so image and video queries all read the same table.
        Robolectric.setupContentProvider(Provider.class, "media");
    }

    /**
     * Only builds the path; it does not create the directory. picture() creates the subfolders
     * with mkdirs.
     */
    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "recordmaster");
    }

    /** A small real picture in root()/folder, with its media row. */
    public static File picture(String folder, String name, long dateAdded) throws Exception {
        File dir = new File(root(), folder);
        // The result of mkdirs is ignored, so a folder made by an earlier call is reused without
        // error.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // An 8 by 16 pixel bitmap compressed to PNG, so anything decoding the file gets a real
        // image rather than empty bytes.
        Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        // The bucket is the hash of the lower-cased folder path, stored as a string. Every picture
        // in one folder shares a bucket, so folder grouping splits "RecordMasterScreenshots" from
        // "RecordMasterEdit".
        row.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
        row.put("bucket_display_name", folder);
        // date_added is what newest-first sort orders compare. Callers pass increasing values to
        // fix the order.
        row.put("date_added", dateAdded);
        row.put("mime_type", "image/png");
        // The row goes straight into db rather than through the resolver, so no change
        // notification fires. Insert the rows before the screen under test loads.
        db.insert("files", null, row);
        return file;
    }

    /**
     * launch() starts an intent on the application. The shadow records that intent, and it is then
     * used to build and fully set up the activity, so the tab value travels exactly as the app
     * packs it.
     */
    public static HomeActivity openHome(int tab) {
        HomeActivity.launch(RuntimeEnvironment.getApplication(), tab);
        return Robolectric.buildActivity(HomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /**
     * Only the support manager's top-level fragments are searched, and the first one of the type
     * wins. If none matches, the test fails with the type's name instead of a null.
     */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the view out large enough that every row of a short list is bound. */
    public static <V extends View> V layout(V view) {
        // An exact 1080 by 8000 size, tall enough that a RecyclerView binds every row of a short
        // list and findViewHolderForAdapterPosition returns non-null for each row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
        return view;
    }

    /** The shown TextView under root with that text, or null. */
    public static TextView findText(View root, String text) {
        // A match needs exactly equal text and isShown, which means the view and all its ancestors
        // are visible. The search is depth-first in child order, and the first match is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An app that takes shared images, so the share dialog lists it. */
    public static void addGallery(Activity activity) throws Exception {
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** Picks the first target of the share dialog that is showing. */
    public static void pickShareTarget() {
        // Assumes the share dialog is the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The RecyclerView has no children until it is laid out, so layout must come before
        // getChildAt(0).
        layout(dialog.findViewById(R.id.durec_share_list_recycle_view));
        ((ViewGroup) dialog.findViewById(R.id.durec_share_list_recycle_view)).getChildAt(0).performClick();
    }

    /** Lets worker threads and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs 500 rounds of 20 ms sleep, about 10 s in all. Each round idles the main looper
        // before checking, so work posted to the main thread is seen at once, and the sleep gives
        // worker threads time to finish.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The condition never held within the rounds. The test fails here rather than hanging.
        throw new AssertionError("timed out");
    }

    /**
     * Only query and delete touch the table. insert, update and getType do nothing, so rows are
     * added only through picture().
     */
    public static class Provider extends ContentProvider {

        /**
         * The one URI used both to register cursors for notification and to send change
         * notifications.
         */
        private static final Uri ALL = Uri.parse("content://media/external");

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each new provider instance starts with
            // an empty table.
            db = SQLiteDatabase.create(null);
            // The duration and _display_name columns exist so projections that name them still
            // work. picture() never fills them, so they read as null.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_added INTEGER, mime_type TEXT, duration INTEGER,"
                    + " _display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection, args and sort order pass to SQLite unchanged, so the
            // app's own WHERE and ORDER BY clauses decide the result. A null projection returns
            // every column.
            Cursor cursor = db.query("files", projection, selection, args, null, null, sortOrder);
            // A cursor watching ALL is told of the change that delete reports, so a loader holding
            // it can reload.
            cursor.setNotificationUri(getContext().getContentResolver(), ALL);
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The notification is sent even when zero rows were deleted.
            int count = db.delete("files", selection, args);
            getContext().getContentResolver().notifyChange(ALL, null);
            return count;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
