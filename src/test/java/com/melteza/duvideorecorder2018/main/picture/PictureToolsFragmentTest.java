/*
 * Checks that each tool on HomeActivity's tab 2 asks MediaPickerActivity for a result with its own
 * request code and extras. It then checks that a RESULT_OK with chosen paths, handed back to the
 * home activity, starts the matching screen with those paths. tap() is public static because
 * MediaPickerActivityTest builds its picker from the intent that tap() returns.
 */
package com.melteza.duvideorecorder2018.main.picture;

import static com.melteza.duvideorecorder2018.main.picture.PictureTestRule.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.picker.MediaPickerActivity;
import com.melteza.duvideorecorder2018.main.videos.trim.CutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PictureToolsFragmentTest {

    @Rule
    public PictureTestRule media = new PictureTestRule();

    /**
     * Set by the test before routed() is called, because routed() reads it.
     */
    private HomeActivity home;

    /** Taps a tool; the ad stand-in closes at once and the picker is asked for. */
    public static ShadowActivity.IntentForResult tap(HomeActivity home, int tool) {
        home.findViewById(tool).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Hands the result back under the same intent that was started, so the shadow pairs it with
     * that request's code. Returns the activity that home starts in response, or null if it starts
     * none.
     */
    private Intent routed(ShadowActivity.IntentForResult started, String... paths) {
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(paths))));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachToolOpensItsPickerAndItsResultOpensTheTool() {
        // Tab 2 is the tools tab these buttons live on.
        home = openHome(2);
        ShadowActivity.IntentForResult stitch = tap(home, R.id.durec_stitch_picture);
        // Stitching uses request code 2 and lets the picker return up to 10 pictures.
        assertEquals(2, stitch.requestCode);
        assertEquals(10, stitch.intent.getIntExtra("MAX_COUNT", 0));
        Intent next = routed(stitch, "/p/1.png", "/p/2.png");
        assertEquals(PictureCompositionActivity.class.getName(), next.getComponent().getClassName());
        // The stitch screen receives the paths as "paths" in the same order they were picked.
        assertEquals(Arrays.asList("/p/1.png", "/p/2.png"), next.getStringArrayListExtra("paths"));

        ShadowActivity.IntentForResult mosaic = tap(home, R.id.durec_blur_picture);
        ShadowActivity.IntentForResult crop = tap(home, R.id.durec_crop_picture);
        // The mosaic request is left unanswered. Only crop's result is routed next, so the mosaic
        // and crop request codes (0 and 1) are checked side by side.
        assertEquals(Arrays.asList(0, 1), Arrays.asList(mosaic.requestCode, crop.requestCode));
        assertEquals(1, crop.intent.getIntExtra("MAX_COUNT", 0));
        next = routed(crop, "/p/3.png");
        assertEquals(PictureEditActivity.class.getName(), next.getComponent().getClassName());
        // Crop opens the editor with function 1 and a single "path", not a list.
        assertEquals(1, next.getIntExtra("function", -1));
        assertEquals("/p/3.png", next.getStringExtra("path"));

        ShadowActivity.IntentForResult trim = tap(home, R.id.durec_cut_video);
        assertEquals(3, trim.requestCode);
        // Trimming asks the picker for videos, using request code 3.
        assertTrue(trim.intent.getBooleanExtra("SHOW_VIDEO", false));
        next = routed(trim, "/v/clip.mp4");
        assertEquals(CutActivity.class.getName(), next.getComponent().getClassName());
    }
}
