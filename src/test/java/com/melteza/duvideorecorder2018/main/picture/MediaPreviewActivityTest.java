/*
 * Drives the full-screen preview that opens from the screenshots grid. Tapping a cell opens the
 * preview on that picture and passes the whole list, newest first. The test then checks that
 * swiping updates the title, that share sends the page shown, that delete removes the file from
 * disk and from the pager, and that edit hands the shown path to the editor and closes the
 * preview. A second test opens the preview on a single path and checks that deleting it finishes
 * the screen.
 */
package com.melteza.duvideorecorder2018.main.picture;

import static com.melteza.duvideorecorder2018.main.picture.PictureTestRule.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.picker.MediaPreviewActivity;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    @Rule
    public PictureTestRule media = new PictureTestRule();

    /**
     * Each test sets this before calling title() or delete(), which both read it.
     */
    private MediaPreviewActivity preview;

    /**
     * The title shows the file name without its extension, so "b.png" reads as "b".
     */
    private String title() {
        return ((TextView) preview.findViewById(R.id.__picker_title)).getText().toString();
    }

    /**
     * Taps delete and then confirms in the dialog that the tap opened; the file removal finishes
     * later, so callers wait for its effect.
     */
    private void delete() throws Exception {
        preview.findViewById(R.id.durec_picture_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    }

    @Test
    public void opensOnTappedPictureSwipesSharesDeletesAndEdits() throws Exception {
        File a = picture("RecordMasterScreenshots", "a.png", 100);
        File b = picture("RecordMasterScreenshots", "b.png", 200);
        File c = picture("RecordMasterScreenshots", "c.png", 300);
        // Tab 1 is the screenshots list.
        HomeActivity home = openHome(1);
        final PictureListFragment list = fragment(home, PictureListFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four items are the header row plus the three pictures.
                return list.adapter != null && list.adapter.getItemCount() == 4;
            }
        });
        RecyclerView grid = layout(list.recyclerView);
        ((PictureHolder) grid.findViewHolderForAdapterPosition(2)).imageView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The preview receives every listed picture, not just the tapped one, so it opens at index
        // 1 of this list.
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), started.intent.getStringArrayListExtra("mediaItems"));

        preview = Robolectric.buildActivity(MediaPreviewActivity.class, started.intent).setup().get();
        final ViewPager pager = layout((ViewPager) preview.findViewById(R.id.__picker_vp_photos));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b", title());
        // Index 2 is a, the oldest picture.
        pager.setCurrentItem(2);
        assertEquals("a", title());

        addGallery(preview);
        preview.findViewById(R.id.durec_picture_share).performClick();
        pickShareTarget();
        Intent sent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The share carries the page currently shown (a, after the swipe) as a file Uri.
        assertEquals(Uri.fromFile(a), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        delete();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting a leaves two pages; since a was the last page, the pager falls back to
                // b.
                return pager.getAdapter().getCount() == 2;
            }
        });
        assertFalse(a.exists());
        assertEquals("b", title());

        preview.findViewById(R.id.durec_picture_edit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the shown path (b, after the delete) and function 0.
        assertEquals(b.getPath(), edit.getStringExtra("path"));
        assertEquals(0, edit.getIntExtra("function", -1));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void deletingTheLastPictureClosesThePreview() throws Exception {
        File a = picture("RecordMasterScreenshots", "a.png", 100);
        // Only the list is passed here, so the preview opens on its first and only item.
        Intent intent = new Intent().putStringArrayListExtra("mediaItems",
                new ArrayList<>(Collections.singletonList(a.getPath())));
        preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        delete();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deleting the only picture leaves nothing to show, so the preview finishes; the
                // wait covers the deletion running asynchronously.
                return preview.isFinishing();
            }
        });
        assertFalse(a.exists());
    }
}
