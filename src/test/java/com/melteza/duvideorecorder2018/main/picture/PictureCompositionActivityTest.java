/*
 * Tests stitching several screenshots into one tall picture. The generated screenshots show a
 * scrolled page between two fixed bars, so the true overlap between neighbours is known exactly.
 * stitchFromList ticks cells in the grid and opens the stitch screen; scissors, drag and reset
 * change the cut at each seam; saving writes a JPEG under RecordMasterEdit, which is compared
 * pixel by pixel with expected(). One test covers overlapping shots, the rejection of a picture
 * too small to stitch, the slider, and the preview opened after saving. The other covers unrelated
 * shots, the default trim, reset, a failed save and the confirmation on back.
 */
package com.melteza.duvideorecorder2018.main.picture;

import static com.melteza.duvideorecorder2018.main.picture.PictureTestRule.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.picker.MediaPreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCompositionActivityTest {

    @Rule
    public PictureTestRule media = new PictureTestRule();

    /** Screenshots of a scrolled page: a fixed bar on top and at the bottom, the page between. */
    static final int WIDTH = 160;
    static final int HEIGHT = 320;
    static final int BAR = 20;
    /**
     * Page rows moved between neighbouring screenshots; each shows HEIGHT - 2 * BAR = 280 page
     * rows, so neighbours share 280 - 150 = 130 rows.
     */
    static final int SCROLL = 150;

    /**
     * Kept in a field so the first test can check, after saving, that the list's selection was
     * cleared.
     */
    private PictureListFragment list;

    /** Page rows come in bands of 16; each half of a band has one of 64 strong colours. */
    static int pageColor(int row, int x) {
        int band = row / 16;
        // The two halves use different affine maps of the band number, so neighbouring bands and
        // the two halves of a band differ.
        int index = x < WIDTH / 2 ? (band * 37 + 11) % 64 : (band * 23 + 5) % 64;
        // The 6-bit index is split into three 2-bit fields, each mapped to 32, 96, 160 or 224. For
        // example, band 0 on the left gives index 11, which is red 32, green 160 (field 2) and
        // blue 224 (field 3).
        return 0xFF000000 | (32 + 64 * (index >> 4)) << 16 | (32 + 64 * ((index >> 2) & 3)) << 8
                | (32 + 64 * (index & 3));
    }

    /** Screenshot k shows the page from row k * scroll; seed != 0 gives unrelated content. */
    static Bitmap screenshot(int k, int scroll, int seed) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // The bars are the same in every shot, so only page rows can tell shots apart. Row
                // y of shot k shows page row k * scroll + y - BAR; for example, k = 1 and y = 20
                // gives page row 150. A non-zero seed shifts the row by seed * (x + 7) per column,
                // so shots with different seeds share no rows.
                int color = y < BAR ? 0xFF808080 : y >= HEIGHT - BAR ? 0xFF404040
                        : pageColor(k * scroll + y - BAR + seed * (x + 7), x);
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    /**
     * PNG is lossless, so the pixels read back exactly as generated; the file is returned so the
     * call can be chained with picture().
     */
    static File save(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Ticks the screenshots in this order on the list and taps Stitch; returns the screen it opens. */
    private PictureCompositionActivity stitchFromList(final int... cells) throws Exception {
        HomeActivity home = openHome(1);
        list = fragment(home, PictureListFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is the header plus one row per picture, so callers must tick every
                // saved picture for this wait to end.
                return list.adapter != null && list.adapter.getItemCount() == cells.length + 1;
            }
        });
        for (int cell : cells) {
            // Lays the grid out before each lookup, since the previous tick may have rebound its
            // rows.
            layout(list.recyclerView);
            ((PictureHolder) list.recyclerView.findViewHolderForAdapterPosition(cell)).tickView.performClick();
        }
        list.stitchButton.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        final PictureCompositionActivity stitch =
                Robolectric.buildActivity(PictureCompositionActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The items are loaded and measured off the main thread; a GONE loading view marks
                // the end.
                return stitch.loadingView.getVisibility() == View.GONE;
            }
        });
        show(stitch);
        return stitch;
    }

    /** Lays the screen out at 320 px wide, as the screen is, and runs what waits for it. */
    private static void show(PictureCompositionActivity stitch) {
        View root = stitch.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 2000);
        // Runs work posted to the main looper, such as callbacks waiting for the layout.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The list's children alternate: picture rows sit at even indexes and seam rows at odd ones,
     * so seam s is child 2 * s + 1 and picture k is child 2 * k.
     */
    private static View row(PictureCompositionActivity stitch, int child, int id) {
        ViewGroup rows = (ViewGroup) stitch.findViewById(R.id.durec_stitch_list);
        return rows.getChildAt(child).findViewById(id);
    }

    /** Scissors at a seam, then waits for the match to come back. */
    private static void scissors(final PictureCompositionActivity stitch, int seam) throws Exception {
        final SnitchItem upper = stitch.items.get(seam);
        // The wait ends only when the upper picture's bottom cut changes, so a match that leaves
        // it unchanged times the test out.
        final int before = upper.adjustBottomY;
        row(stitch, 2 * seam + 1, R.id.durec_stitch_scissors1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return upper.adjustBottomY != before;
            }
        });
        show(stitch);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2F;
        // Sends one gesture: down, a move halfway, a move to the end, then up, 10 ms apart,
        // centred horizontally.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * The picture the save should write: the kept rows of each screenshot one under another,
     * through the same JPEG encoding (quality 20).
     */
    private static Bitmap expected(int[]... kept) {
        int height = 0;
        for (int[] rows : kept) {
            // Total height is the sum of the kept ranges; for the first test that is 300 + 120 +
            // 170 = 590 rows.
            height += rows[1] - rows[0];
        }
        Bitmap joined = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        int y = 0;
        for (int k = 0; k < kept.length; k++) {
            int rows = kept[k][1] - kept[k][0];
            int[] pixels = new int[WIDTH * rows];
            // The rows come from seed-0 screenshots, so this expected picture fits only the
            // overlapping test.
            screenshot(k, SCROLL, 0).getPixels(pixels, 0, WIDTH, 0, kept[k][0], WIDTH, rows);
            joined.setPixels(pixels, 0, WIDTH, 0, y, WIDTH, rows);
            y += rows;
        }
        // Encoding at the same quality reproduces the saved file's artefacts, which lets the
        // caller compare pixels exactly.
        return jpeg(joined, 20);
    }

    /** The bitmap as it comes back from a JPEG file of that quality. */
    static Bitmap jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        return BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
    }

    @Test
    public void stitchesOverlappingScreenshotsFromTheList() throws Exception {
        for (int k = 0; k < 3; k++) {
            // The third arguments 300, 299 and 298 make s0 the first picture in the list, at cell
            // 1; tiny.png, at 100, comes last, at cell 4.
            save(screenshot(k, SCROLL, 0), picture("RecordMasterScreenshots", "s" + k + ".png", 300 - k));
        }
        save(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888),
                picture("RecordMasterScreenshots", "tiny.png", 100));
        final PictureCompositionActivity stitch = stitchFromList(1, 2, 3, 4);
        // The 30×20 picture is dropped with a toast, leaving three items.
        assertEquals("A picture too small to stitch was left out", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stitch.items.size());
        // Three picture rows and two seam rows.
        assertEquals(5, ((ViewGroup) stitch.findViewById(R.id.durec_stitch_list)).getChildCount());
        // Shown at 320 px: twice the screenshots' size.
        assertEquals(2F, stitch.items.get(0).scaleRatio, 0);

        // Each seam's scissors find the overlap: the upper one ends with the page, the lower
        // one goes on after the page rows the upper one showed.
        scissors(stitch, 0);
        // Cuts are in display pixels at scale 2: 2 * (320 - 20) = 600, which is the top of s0's
        // bottom bar.
        assertEquals(2 * (HEIGHT - BAR), stitch.items.get(0).adjustBottomY);
        // s1 row y shows page row 150 + y - 20, and s0 showed page rows up to 279; page row 280 is
        // s1 row 150, and 2 * 150 = 300.
        assertEquals(2 * (BAR + HEIGHT - 2 * BAR - SCROLL), stitch.items.get(1).adjustTopY);
        // Every match is followed by a tap on the seam's second scissors button before the test
        // goes on.
        row(stitch, 1, R.id.durec_stitch_scissors2).performClick();
        scissors(stitch, 1);
        // The middle picture's bottom slider moves its cut up by 60 px (30 picture rows).
        View bar = row(stitch, 2, R.id.snitch_rangeseekbar);
        SnitchItem middle = stitch.items.get(1);
        // Places the finger where the current bottom cut sits on the bar, scaled from the saved
        // range to the bar's height.
        float sliderY = 1F * (middle.adjustBottomY - middle.savedTopY) * bar.getHeight()
                / (middle.savedBottomY - middle.savedTopY);
        drag(bar, sliderY, sliderY - 60);
        // 600 - 60 = 540 display pixels, which is picture row 270, so the middle shot keeps rows
        // 150 to 270.
        assertEquals(2 * (HEIGHT - BAR) - 60, middle.adjustBottomY);
        row(stitch, 3, R.id.durec_stitch_scissors2).performClick();

        stitch.saveButton.performClick();
        final File editDir = new File(root(), "RecordMasterEdit");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stitch.isFinishing();
            }
        });
        File[] saved = editDir.listFiles();
        // The edit folder must hold only this save, so it is assumed to start empty.
        assertEquals(1, saved.length);
        // The name is eight digits, an underscore, six digits, then _rmedited.jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{8}_\\d{6}_rmedited\\.jpg"));
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        // Kept: rows 0..300 of the first, 150..270 of the second, 150..320 of the third.
        Bitmap expected = expected(new int[]{0, 300}, new int[]{150, 270}, new int[]{150, HEIGHT});
        assertEquals(WIDTH, out.getWidth());
        assertEquals(expected.getHeight(), out.getHeight());
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < WIDTH; x++) {
                assertEquals("row " + y, expected.getPixel(x, y), out.getPixel(x, y));
            }
        }

        // After saving, the preview opens for a result with only the new file.
        ShadowActivity.IntentForResult preview = shadowOf(stitch).getNextStartedActivityForResult();
        assertEquals(MediaPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(Arrays.asList(saved[0].getPath()), preview.intent.getStringArrayListExtra("mediaItems"));
        // The list clears its selection asynchronously after the stitch, so the test waits rather
        // than asserting at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.selectedItems.isEmpty();
            }
        });
    }

    @Test
    public void withoutOverlapTrimsByDefaultResetKeepsNeighboursAndBackAsks() throws Exception {
        for (int k = 0; k < 3; k++) {
            // Seeds 1, 2 and 3 give unrelated shots, so no seam finds an overlap.
            save(screenshot(k, SCROLL, k + 1), picture("RecordMasterScreenshots", "u" + k + ".png", 300 - k));
        }
        PictureCompositionActivity stitch = stitchFromList(1, 2, 3);
        // With no overlap found, each matched edge is trimmed by this offset, in display pixels.
        int offset = PictureCompositionActivity.DEFAULT_MATCH_OFFSET;
        scissors(stitch, 0);
        row(stitch, 1, R.id.durec_stitch_scissors2).performClick();
        scissors(stitch, 1);
        row(stitch, 3, R.id.durec_stitch_scissors2).performClick();
        SnitchItem middle = stitch.items.get(1);
        assertEquals(offset, middle.savedTopY);
        // The middle shot is trimmed at both ends, at seam 0 and at seam 1: 2 * 320 - offset.
        assertEquals(2 * HEIGHT - offset, middle.savedBottomY);
        assertEquals(View.VISIBLE, row(stitch, 1, R.id.durec_stitch_reset).getVisibility());

        // Resetting seam 0 gives back its own edges only: seam 1's cut stays.
        row(stitch, 1, R.id.durec_stitch_reset).performClick();
        // Reset restores the upper shot's bottom to the full 640 and the middle shot's top to 0,
        // but leaves the middle shot's bottom cut from seam 1.
        assertEquals(2 * HEIGHT, stitch.items.get(0).savedBottomY);
        assertEquals(0, middle.savedTopY);
        assertEquals(2 * HEIGHT - offset, middle.savedBottomY);
        assertEquals(View.INVISIBLE, row(stitch, 1, R.id.durec_stitch_reset).getVisibility());

        // With no storage the save fails: toast, and Save can be tapped again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The wait ends when Save is enabled again, which signals that the failed save has ended.
        stitch.saveButton.performClick();
        final View save = stitch.saveButton;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save.isEnabled();
            }
        });
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        // After a failure the loading view is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, stitch.loadingView.getVisibility());

        // Back with unsaved cuts asks first: the negative button keeps the screen open, and the
        // positive button on a second back finishes it.
        stitch.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing() || stitch.isFinishing());
        stitch.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(stitch.isFinishing());
    }
}
