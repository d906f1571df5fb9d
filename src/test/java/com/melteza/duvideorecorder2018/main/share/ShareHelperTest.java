package com.melteza.duvideorecorder2018.main.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.settings.SettingsFragmentTest;
import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    /**
     * Gives each test a fresh directory for the files it shares; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    /**
     * Set by the share callback in shareTwoImagesSendsBoth; it stays false unless onResult(true)
     * runs.
     */
    private boolean shared;

    @Before
    public void setUp() throws Exception {
        // Shared from the home screen, as its video and screenshot pages do.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = SettingsFragmentTest.openHome(RuntimeEnvironment.getApplication(), 0);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        addTarget(pm, "com.example.mail", "video/*");
        addTarget(pm, "com.google.android.youtube", "video/*");
        addTarget(pm, "com.example.gallery", "image/*");
    }

    /**
     * Declares pkg/.Send as an activity taking both ACTION_SEND and ACTION_SEND_MULTIPLE for one
     * MIME pattern. CATEGORY_DEFAULT is added because implicit intents resolve only to activities
     * whose filter lists it. addDataType throws the checked MalformedMimeTypeException, hence the
     * throws clause.
     */
    private static void addTarget(ShadowPackageManager pm, String pkg, String type) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Send");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The shown chooser's grid, laid out so its items exist as views. */
    private static RecyclerView grid() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.durec_share_list_recycle_view);
        // RecyclerView creates child views only during layout, so both passes run here. Width is
        // exactly 800 px and height at most 800 px, which is room for the one or two items the
        // tests expect.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, 800);
        return grid;
    }

    @Test
    public void shareVideoSendsFileToPickedTarget() throws Exception {
        File video = folder.newFile("clip.mp4");
        VideoActionHelper.shareExistingVideo(activity, video.getPath());
        RecyclerView grid = grid();
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The assertion pins which target sits first: the one registered second in setUp.
        assertEquals("com.google.android.youtube", sent.getComponent().getPackageName());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Picking a target also dismisses the chooser.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareTwoImagesSendsBoth() throws Exception {
        File a = folder.newFile("a.jpg");
        File b = folder.newFile("b.jpg");
        VideoActionHelper.shareVideos(activity, new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath())),
                new ShareCallback() {
                    @Override
                    public void onResult(boolean ok) {
                        shared = ok;
                    }
                });
        RecyclerView grid = grid();
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Both files go out in one ACTION_SEND_MULTIPLE, with the URIs in the order the paths were
        // passed.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)),
                sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The callback reported success after the pick.
        assertTrue(shared);
    }
}
