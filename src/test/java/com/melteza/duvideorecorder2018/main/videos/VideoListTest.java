/*
 * Exercises the home screen's local video list on clips made by TestVideos. It covers the header's
 * count and folder filter, row text, the empty state, each row's rename, delete, share and tap
 * actions, and the broadcast that adds a newly made video. Every test opens the list through
 * openList with the row count it expects, header row included, and reads rows by adapter position.
 * After a change that reloads the list, a test waits again with waitForRows; rename is checked
 * after idling the main looper and laying out.
 */
package com.melteza.duvideorecorder2018.main.videos;

import static com.melteza.duvideorecorder2018.main.videos.TestVideos.openList;
import static com.melteza.duvideorecorder2018.main.videos.TestVideos.row;
import static com.melteza.duvideorecorder2018.main.videos.TestVideos.video;
import static com.melteza.duvideorecorder2018.main.videos.TestVideos.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.PictureTestRule;
import com.melteza.duvideorecorder2018.main.player.PlayerActivity;
import com.melteza.duvideorecorder2018.ui.ActionDialog;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.DuEmptyView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public PictureTestRule mediaStore = new PictureTestRule();

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Position 0 holds the category header in every list these tests open.
     */
    private static CategoryHeaderViewHolder header(RecyclerView list) {
        return (CategoryHeaderViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void listsRecordedAndTrimmedVideosAndFilters() throws Exception {
        // Four clips, three in the root and one in VideoEdit, plus the header make five rows.
        video("", "short.mp4", 1024, 3000);
        // 3 * 1024 * 1024 bytes is expected to show as "Size: 3.0MB", and 65000 ms as "01:05".
        video("", "long.mp4", 3 * 1024 * 1024, 65000);
        video("", "mid.mp4", 2048, 5000);
        video("VideoEdit", "cut.mp4", 1536, 4000);
        RecyclerView list = openList(5);

        assertEquals("All videos (4)", header(list).dirNameView.getText().toString());
        String storage = ((TextView) list.getRootView().findViewById(R.id.durec_local_space)).getText().toString();
        // Only the shape is checked, since the figures depend on the storage the environment
        // reports.
        assertTrue(storage, storage.matches("Free space: \\d+\\.\\d\\d GB / \\d+\\.\\d\\d GB"));
        // longest first
        assertEquals("long", text(list, 1, R.id.durec_video_name));
        assertEquals("01:05", text(list, 1, R.id.video_duration));
        assertEquals("Size: 3.0MB", text(list, 1, R.id.durec_video_size));
        assertEquals("mid", text(list, 2, R.id.durec_video_name));
        assertEquals("cut", text(list, 3, R.id.durec_video_name));
        assertEquals("short", text(list, 4, R.id.durec_video_name));

        header(list).selectDirView.performClick();
        assertTrue(header(list).popupWindow.isShowing());
        // Popup item 1 keeps the root folder's three clips, so the header plus three makes four
        // rows; item 2 keeps only VideoEdit's single clip.
        header(list).popupWindow.performItemClick(1);
        waitForRows(list, 4);
        assertEquals("Recorded videos (3)", header(list).dirNameView.getText().toString());
        // Choosing a folder also closes the popup.
        assertFalse(header(list).popupWindow.isShowing());

        header(list).selectDirView.performClick();
        header(list).popupWindow.performItemClick(2);
        waitForRows(list, 2);
        assertEquals("Trimmed video (1)", header(list).dirNameView.getText().toString());
        assertEquals("cut", text(list, 1, R.id.durec_video_name));
    }

    @Test
    public void noVideosShowsEmptyView() throws Exception {
        // With no clips, only the header row remains.
        RecyclerView list = openList(1);
        ViewGroup frame = (ViewGroup) list.getParent();
        // The empty view is expected as the frame's last child, drawn over the list.
        View empty = frame.getChildAt(frame.getChildCount() - 1);
        assertTrue(empty instanceof DuEmptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, frame.findViewById(R.id.durec_local_video_loading_view).getVisibility());
        assertEquals("All videos (0)", header(list).dirNameView.getText().toString());
    }

    @Test
    public void renameRenamesFileAndRow() throws Exception {
        File clip = video("", "clip.mp4", 100, 2000);
        File other = video("", "other.mp4", 100, 1000);
        // clip (2000 ms) sorts above other (1000 ms), so clip is row 1 and other is row 2.
        RecyclerView list = openList(3);

        row(list, 1, R.id.durec_video_rename).performClick();
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        EditText editor = (EditText) dialog.findViewById(R.id.et_name_editor);
        // The editor starts with the name minus its .mp4 extension.
        assertEquals("clip", editor.getText().toString());
        // a name of forbidden characters only is emptied, and cannot be confirmed
        editor.setText("?");
        assertEquals("", editor.getText().toString());
        assertFalse(dialog.positiveButton.isEnabled());
        editor.setText("my:clip?");
        assertEquals("myclip", editor.getText().toString());
        dialog.positiveButton.performClick();
        // Drains the main looper so that anything queued by the confirm has run before the checks.
        ShadowLooper.idleMainLooper();

        // The extension is kept: the typed name becomes myclip.mp4 in the same folder.
        File renamed = new File(clip.getParent(), "myclip.mp4");
        assertTrue(renamed.exists());
        assertFalse(clip.exists());
        assertFalse(dialog.isShowing());
        PictureTestRule.layout(list);
        assertEquals("myclip", text(list, 1, R.id.durec_video_name));
        // The fragment's displayVideos is indexed like the adapter, header included, and must hold
        // the new path.
        assertEquals(renamed.getPath(), header(list).adapter.fragment.displayVideos.get(1).localPath);

        // a name that exists keeps the dialog open
        row(list, 2, R.id.durec_video_rename).performClick();
        dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name_editor)).setText("myclip");
        dialog.positiveButton.performClick();
        ShadowLooper.idleMainLooper();
        // Renaming other to a name already taken leaves the dialog open, the file untouched and a
        // toast shown.
        assertTrue(dialog.isShowing());
        assertTrue(other.exists());
        assertEquals("A video with this name already exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File a = video("", "a.mp4", 100, 2000);
        video("", "b.mp4", 100, 1000);
        final RecyclerView list = openList(3);

        // a (2000 ms) is row 1, above b.
        row(list, 1, R.id.durec_video_delete).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        dialog.positiveButton.performClick();
        // The row goes only after the list reloads, hence the wait for two rows.
        waitForRows(list, 2);

        assertFalse(a.exists());
        assertEquals("b", text(list, 1, R.id.durec_video_name));
        // The header count drops from 2 to 1.
        assertEquals("All videos (1)", header(list).dirNameView.getText().toString());
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsVideo() throws Exception {
        File a = video("", "a.mp4", 100, 2000);
        RecyclerView list = openList(2);
        // The target is registered after the list opens; the share dialog only has to find it once
        // the share button is pressed.
        TestVideos.addVideoTarget();

        row(list, 1, R.id.durec_video_share).performClick();
        PictureTestRule.pickShareTarget();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("video/*", sent.getType());
        assertEquals(Uri.fromFile(a), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tapOpensPlayerWithVideo() throws Exception {
        File a = video("", "a.mp4", 100, 2000);
        RecyclerView list = openList(2);
        row(list, 1, R.id.durec_video_container).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the row container starts PlayerActivity with the path, a "localVideo" origin and
        // the 1280 width that TestVideos stored for the clip.
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), started.getStringExtra("path"));
        assertEquals("localVideo", started.getStringExtra("from"));
        assertEquals(1280, started.getIntExtra("width", 0));
    }

    @Test
    public void newVideoAppearsAtTop() throws Exception {
        video("", "old.mp4", 100, 9000);
        RecyclerView list = openList(2);
        // Made after the list loaded, so only the broadcast can bring it in.
        File made = video("VideoEdit", "new.mp4", 100, 1000);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.melteza.duvideorecorder2018.action.VIDEO_CREATED")
                        .putExtra("key_video_path", made.getAbsolutePath()));
        waitForRows(list, 3);
        // new (1000 ms) lands in row 1, above old (9000 ms), even though the initial list puts
        // longer clips first; a broadcast video goes to the top regardless of duration.
        assertEquals("new", text(list, 1, R.id.durec_video_name));
        assertEquals("All videos (2)", header(list).dirNameView.getText().toString());
    }
}
