/*
 * Tests the screenshots grid on home tab 1. It checks the newest-first order across the screenshot
 * and edited folders, the folder popup with its title counts, the empty view, and how ticks drive
 * stitch, share and delete. The helpers wait for the adapter's item count, which includes a header
 * row, and lay the RecyclerView out before looking up holders.
 */
package com.melteza.duvideorecorder2018.main.picture;

import static com.melteza.duvideorecorder2018.main.picture.PictureTestRule.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PictureListFragmentTest {

    @Rule
    public PictureTestRule media = new PictureTestRule();

    private HomeActivity home;
    private PictureListFragment list;
    private RecyclerView grid;

    /** Opens the screenshots tab and waits until the grid holds rows (header included). */
    private void open(int rows) throws Exception {
        home = openHome(1);
        list = fragment(home, PictureListFragment.class);
        waitForRows(rows);
    }

    /**
     * The adapter is null until the first load; the grid is laid out after every wait, because
     * holders exist only after layout.
     */
    private void waitForRows(final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.adapter != null && list.adapter.getItemCount() == rows;
            }
        });
        grid = layout(list.recyclerView);
    }

    private List<String> shownPaths() {
        List<String> paths = new ArrayList<>();
        // Index 0 is the header, so it is skipped.
        for (int i = 1; i < list.displayItems.size(); i++) {
            paths.add(list.displayItems.get(i).getPath());
        }
        return paths;
    }

    private PictureTitleHolder title() {
        return (PictureTitleHolder) grid.findViewHolderForAdapterPosition(0);
    }

    private PictureHolder cell(int position) {
        // Lays the grid out again on each call, since a click may have rebound its rows.
        return (PictureHolder) layout(grid).findViewHolderForAdapterPosition(position);
    }

    /**
     * Popup positions, as the tests use them: 0 shows all pictures, 1 the original screenshots, 2
     * the edited pictures.
     */
    private void filter(int tab, int rows) throws Exception {
        title().selectDirView.performClick();
        assertTrue(title().dirPopup.isShowing());
        title().dirPopup.performItemClick(tab);
        waitForRows(rows);
    }

    @Test
    public void listsScreenshotsNewestFirstAndFilters() throws Exception {
        File a = picture("RecordMasterScreenshots", "a.png", 100);
        File b = picture("RecordMasterScreenshots", "b.png", 300);
        File c = picture("RecordMasterScreenshots", "c.png", 200);
        File e = picture("RecordMasterEdit", "e.png", 400);
        open(5);
        // The order follows the third argument, largest first (e 400, b 300, c 200, a 100), and
        // mixes both folders.
        assertEquals(Arrays.asList(e.getPath(), b.getPath(), c.getPath(), a.getPath()), shownPaths());
        assertEquals("4 screenshots", title().selectDirName.getText().toString());

        filter(1, 4);
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath()), shownPaths());
        assertEquals("3 original screenshots", title().selectDirName.getText().toString());
        filter(2, 2);
        assertEquals(Arrays.asList(e.getPath()), shownPaths());
        assertEquals("Edited pictures: 1", title().selectDirName.getText().toString());
    }

    @Test
    public void showsEmptyViewWithoutScreenshots() throws Exception {
        // One row is the header alone.
        open(1);
        assertNotNull(findText(list.getView(), "No screenshots yet"));
        // A count of zero uses the singular word.
        assertEquals("0 screenshot", title().selectDirName.getText().toString());
    }

    @Test
    public void ticksShareStitchAndDeleteTheSelection() throws Exception {
        File a = picture("RecordMasterScreenshots", "a.png", 100);
        picture("RecordMasterScreenshots", "b.png", 200);
        File c = picture("RecordMasterScreenshots", "c.png", 300);
        open(4);
        addGallery(home);
        list.shareButton.performClick();
        // Sharing with nothing ticked only shows a toast.
        assertEquals("Select a picture first", ShadowToast.getTextOfLatestToast());

        cell(1).tickView.performClick();
        // Cells 1 and 3 are c and a; each tick takes the next order number.
        cell(3).tickView.performClick();
        waitForRows(4);
        assertEquals("1", cell(1).orderView.getText().toString());
        assertEquals("", cell(2).orderView.getText().toString());
        assertEquals("2", cell(3).orderView.getText().toString());
        assertTrue(list.shareButton.isSelected() && list.deleteButton.isSelected() && list.stitchButton.isSelected());
        // The label shows the number ticked against a limit of 10.
        assertEquals("Stitch (2/10)", list.stitchButton.getText().toString());

        list.stitchButton.performClick();
        Intent stitch = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureCompositionActivity.class.getName(), stitch.getComponent().getClassName());
        // Paths are passed in tick order, not grid order.
        assertEquals(Arrays.asList(c.getPath(), a.getPath()), stitch.getStringArrayListExtra("paths"));

        list.shareButton.performClick();
        pickShareTarget();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // Several files go out as ACTION_SEND_MULTIPLE with file Uris, again in tick order.
        assertEquals(Arrays.asList(Uri.fromFile(c), Uri.fromFile(a)), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The share cleared the selection: tick both again, then delete them.
        waitForRows(4);
        assertFalse(list.shareButton.isSelected());
        cell(1).tickView.performClick();
        cell(3).tickView.performClick();
        list.deleteButton.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Two rows remain: the header and b.
        waitForRows(2);
        assertFalse(a.exists() || c.exists());
        assertEquals("1 screenshot", title().selectDirName.getText().toString());
        // Deleting also clears the selection, which turns the delete button off.
        assertFalse(list.deleteButton.isSelected());
    }
}
