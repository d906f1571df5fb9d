/*
 * Tests the single-picture editor reached from the tools tab: cropping after rotating and
 * flipping, and pixelating a dragged region. Each test ends with a save whose JPEG is compared
 * pixel for pixel with a picture built in the test. openEditor answers the tool's picker with a
 * generated screenshot, waits for loading and lays the window out at 320×480; drag turns picture
 * coordinates into touches on the view; saveAndRead saves and decodes the single file written.
 */
package com.melteza.duvideorecorder2018.main.picture;

import static com.melteza.duvideorecorder2018.main.picture.PictureTestRule.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.ui.PictureEditView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditActivityTest {

    @Rule
    public PictureTestRule media = new PictureTestRule();

    private static final int W = 160;
    private static final int H = 240;

    /** Short smooth waves: a pixelated block stands out, and JPEG keeps the rest. */
    private static int color(int x, int y) {
        // Red follows x and green follows y, both through a sine, with blue fixed at 0x80; 128 ±
        // 100 keeps each channel within 28..228, so no value clips.
        return 0xFF000080 | (128 + (int) (100 * Math.sin(x / 3.0))) << 16 | (128 + (int) (100 * Math.sin(y / 4.0))) << 8;
    }

    private static Bitmap source() {
        Bitmap source = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                source.setPixel(x, y, color(x, y));
            }
        }
        return source;
    }

    /** Picks the tool on the tools page, answers the picker with a new screenshot; opens the editor. */
    private PictureEditActivity openEditor(int tool) throws Exception {
        // The generated picture is written as PNG, so the editor loads exact pixels.
        File file = PictureCompositionActivityTest.save(source(), picture("RecordMasterScreenshots", "p.png", 1));
        HomeActivity home = openHome(2);
        // Tapping the tool starts a picker for a result; the reply with a one-path SELECTED_PHOTOS
        // list makes the home screen start the editor.
        ShadowActivity.IntentForResult picker = PictureToolsFragmentTest.tap(home, tool);
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(file.getPath()))));
        final PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.loadingView.getVisibility() == View.GONE;
            }
        });
        // At 320×480, the 160×240 source fits at scale 2; after a quarter turn, the 240×160
        // picture fits at min(320/240, 480/160) = 1.33, centred vertically.
        View root = editor.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 480);
        return editor;
    }

    /** Drags on the view between two picture points (the view fits the picture, centred). */
    private static void drag(PictureEditView view, int fromX, int fromY, int toX, int toY) {
        Bitmap bitmap = view.getBitmap();
        // Fit-and-centre mapping: for 160×240 in 320×480, the scale is 2 and both offsets are 0.
        float scale = Math.min(1F * view.getWidth() / bitmap.getWidth(), 1F * view.getHeight() / bitmap.getHeight());
        float left = (view.getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (view.getHeight() - bitmap.getHeight() * scale) / 2;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float x = i == 0 ? fromX : toX;
            float y = i == 0 ? fromY : toY;
            // Event 0 is the down at the start point; the move and the up both land on the end
            // point.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], left + x * scale, top + y * scale, 0));
        }
    }

    private static Bitmap saveAndRead(final PictureEditActivity editor) throws Exception {
        editor.saveButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        // A successful save shows this toast and writes exactly one file.
        assertEquals("Saved to the edited pictures", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(root(), "RecordMasterEdit").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}_rmedited\\.jpg"));
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    private static void assertSame(Bitmap expected, Bitmap out) {
        assertEquals(expected.getWidth(), out.getWidth());
        assertEquals(expected.getHeight(), out.getHeight());
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                assertEquals(x + "," + y, expected.getPixel(x, y), out.getPixel(x, y));
            }
        }
    }

    @Test
    public void cropsTheRectangleOfTheRotatedFlippedPicture() throws Exception {
        final PictureEditActivity editor = openEditor(R.id.durec_crop_picture);
        editor.rotateButton.performClick();
        editor.flipButton.performClick();
        // Rotated a quarter clockwise then mirrored: picture (x, y) shows source (y, x).
        assertEquals(H, editor.pictureView.getBitmap().getWidth());
        // A horizontal drag from x = 0 to x = 60 moves the crop rectangle's left edge in by 60, so
        // the crop removes 60 columns.
        drag(editor.pictureView, 0, 80, 60, 80);
        // Crop keeps the rectangle; moving it again drops that crop's mark.
        editor.cropButton.performClick();
        assertEquals(H - 60, editor.pictureView.getBitmap().getWidth());
        assertTrue(editor.cropButton.isSelected());
        // This drag moves the top edge of the new rectangle down by 40.
        drag(editor.pictureView, 100, 0, 100, 40);
        assertFalse(editor.cropButton.isSelected());
        Rect rect = editor.pictureView.getCropRect();
        // The rectangle is in the cropped picture's coordinates: 180 wide and 160 high, with the
        // top at 40.
        assertEquals(new Rect(0, 40, H - 60, W), rect);

        // With no storage the save fails and the screen unlocks for another try.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        editor.saveButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return editor.saveButton.isEnabled();
            }
        });
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
        // After the failure, the editor is neither saving nor finishing; storage is then mounted
        // again for the real save.
        assertFalse(editor.isSaving || editor.isFinishing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Bitmap expected = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                // Picture (x, y) shows source (y, x); the crop shifted x by 60 and the rectangle
                // shifts y by rect.top.
                expected.setPixel(x, y, color(rect.top + y, 60 + x));
            }
        }
        assertSame(PictureCompositionActivityTest.jpeg(expected, 100), saveAndRead(editor));
    }

    @Test
    public void pixelatesTheMarkedRegionOnly() throws Exception {
        PictureEditActivity editor = openEditor(R.id.durec_blur_picture);
        // Read from the view, so the expected grid matches the editor's block size.
        int block = editor.pictureView.blockSize();
        Rect region = new Rect(20, 36, 100, 140);
        // A tap and a flat drag mark no pixel: they change nothing.
        drag(editor.pictureView, 50, 50, 50, 50);
        drag(editor.pictureView, 10, 30, 90, 30);
        drag(editor.pictureView, region.left, region.top, region.right, region.bottom);

        // Each block of the grid that meets the region, cut to the region, takes its mean colour.
        Bitmap expected = source();
        // The grid is aligned to the picture origin: each start is rounded down to a multiple of
        // the block. With a block of 16, for example, rows start at 32 and the first cell covers
        // rows 36..47.
        for (int top = region.top / block * block; top < region.bottom; top += block) {
            for (int left = region.left / block * block; left < region.right; left += block) {
                Rect cell = new Rect(left, top, left + block, top + block);
                // Cells are clipped to the region, so edge cells average fewer pixels and nothing
                // outside the region changes.
                cell.intersect(region);
                long[] sum = new long[3];
                for (int y = cell.top; y < cell.bottom; y++) {
                    for (int x = cell.left; x < cell.right; x++) {
                        for (int c = 0; c < 3; c++) {
                            // c = 0, 1, 2 picks blue, green and red in turn.
                            sum[c] += (color(x, y) >> (8 * c)) & 0xFF;
                        }
                    }
                }
                int n = cell.width() * cell.height();
                // The integer division truncates each channel's mean.
                int mean = 0xFF000000 | (int) (sum[2] / n) << 16 | (int) (sum[1] / n) << 8 | (int) (sum[0] / n);
                for (int y = cell.top; y < cell.bottom; y++) {
                    for (int x = cell.left; x < cell.right; x++) {
                        expected.setPixel(x, y, mean);
                    }
                }
            }
        }
        assertSame(PictureCompositionActivityTest.jpeg(expected, 100), saveAndRead(editor));
    }
}
