/*
 * Drives MediaPickerActivity over rows inserted by PictureTestRule. openPicker() taps a tool on
 * the home tools tab and builds the picker from the intent it asked for, so MAX_COUNT and the
 * other extras are the real ones. It then waits until the grid's adapter reaches the expected
 * count, because loading is asynchronous. The tests tick items, check the done label and the limit
 * toasts, narrow to a folder through the directory popup, and read SELECTED_PHOTOS from the
 * result.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import static com.melteza.duvideorecorder2018.main.picture.PictureTestRule.*;
import static com.melteza.duvideorecorder2018.main.picture.PictureToolsFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.PictureTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

    @Rule
    public PictureTestRule media = new PictureTestRule();

    /**
     * picker and grid are set by openPicker(); tick() and text() rely on them.
     */
    private MediaPickerActivity picker;
    private RecyclerView grid;

    /** Opens the picker the tool asks for, from the tools tab, and waits for its grid. */
    private void openPicker(int tool, final int items) throws Exception {
        HomeActivity home = openHome(2);
        picker = Robolectric.buildActivity(MediaPickerActivity.class, tap(home, tool).intent).setup().get();
        grid = (RecyclerView) picker.findViewById(R.id.__picker_recycler);
        // waitFor fails after about 10 s if the count never equals items exactly. A wrong expected
        // count therefore shows up as a timeout.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == items;
            }
        });
    }

    private void tick(int position) {
        // layout() first, so the view holder at the position is bound. Clicking the selection mark
        // ticks the item, whereas clicking the photo would do something else.
        layout(grid).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.__picker_v_selected).performClick();
    }

    private String text(int id) {
        return ((TextView) picker.findViewById(id)).getText().toString();
    }

    @Test
    public void stitchPickerKeepsTenInTickOrderAndNarrowsToAFolder() throws Exception {
        // The "all" grid lists the own screenshots first, then other folders, newest first in each.
        List<String> shown = new ArrayList<>();
        // Pictures 0 to 7 go to the screenshots folder and 8 to 11 to the edit folder. date_added
        // is 100+i, so a higher i is newer.
        for (int i = 0; i < 12; i++) {
            String path = picture(i < 8 ? "RecordMasterScreenshots" : "RecordMasterEdit", i + ".png", 100 + i).getPath();
            // Each screenshot goes in at the front and each edit picture at index 8, which
            // reverses each group. Afterwards shown is 7,6,5,4,3,2,1,0,11,10,9,8, matching the
            // grid order.
            shown.add(i < 8 ? 0 : 8, path);
        }
        openPicker(R.id.durec_stitch_picture, 12);
        assertEquals("All images", text(R.id.__picker_title));

        // With only one picture ticked, Done is refused with a toast.
        tick(5);
        picker.findViewById(R.id.__picker_done).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Select at least two pictures", ShadowToast.getTextOfLatestToast());
        // The expected result starts with grid item 5 and follows with 0 to 4 and 6 to 9. The
        // result keeps tick order, not grid order.
        List<String> expected = new ArrayList<>(Arrays.asList(shown.get(5)));
        for (int i = 0; i < 10; i++) {
            if (i != 5) {
                tick(i);
                expected.add(shown.get(i));
            }
        }
        assertEquals("Done (10/10)", text(R.id.__picker_done));
        // An eleventh tick is refused with a toast, and the count stays at 10.
        tick(10);
        assertEquals("You can pick at most 10 items", ShadowToast.getTextOfLatestToast());
        assertEquals("Done (10/10)", text(R.id.__picker_done));

        picker.findViewById(R.id.dir_select_btn).performClick();
        assertTrue(picker.directoryPopup.isShowing());
        // Narrowing to RecordMasterEdit leaves four items in the grid. Done still returns all ten
        // ticked paths, including screenshots that are no longer shown.
        picker.directoryPopup.performItemClick(2);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("RecordMasterEdit", text(R.id.__picker_title));
        assertEquals("RecordMasterEdit", text(R.id.file_dir));

        picker.findViewById(R.id.__picker_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(expected, shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void singlePickReturnsTheTappedPicture() throws Exception {
        String a = picture("RecordMasterScreenshots", "a.png", 100).getPath();
        // The blur tool opens the picker in single mode.
        openPicker(R.id.durec_blur_picture, 1);
        layout(grid);
        // In single mode the selection mark is hidden, and tapping the photo returns it at once.
        assertFalse(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.__picker_v_selected).isShown());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.__picker_iv_photo).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Arrays.asList(a), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
