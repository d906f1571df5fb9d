/*
 * Takes a screenshot from the floating menu under Robolectric: setUp opens the menu by clicking
 * the center view, idles 700 ms, and taps the screenshot item, which must hide the center button.
 * Each test then answers the consent request through PipelineDevice and checks either the saved
 * JPEG and its notification or the failure hint and toast. Views are reached by field name through
 * RecorderTests.field, so renaming those fields in the manager breaks these tests.
 */
package com.melteza.duvideorecorder2018.media;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowBase;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.utils.EditPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.app;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.await;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.field;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screenshot taken from the floating menu, through the consent screen and the image reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    private FloatingWindowManager manager;

    @Before
    public void setUp() throws Exception {
        RecorderTests.reset();
        PipelineDevice.install(true);
        manager = RecorderTests.launch();
        ((FloatingWindowBase) field(manager, "centerView")).view.performClick();
        idle(700);
        ((View) field(manager, "screenshotItem")).performClick();
        assertFalse(manager.isCenterShowing());
    }

    @After
    public void tearDown() throws Exception {
        RecorderTests.reset();
    }

    @Test
    public void screenshotFromMenuSavesJpegAndPostsNotification() throws Exception {
        assertNotNull(PipelineDevice.answerConsent(true));

        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                // Notification 203 and the returned center button are awaited together, since
                // either may come last.
                return shadowOf(nm).getNotification(203) != null && manager.isCenterShowing();
            }
        }));
        // listFiles gives null if the screenshot folder was never made, failing the test here too;
        // exactly one file must be there.
        File[] shots = new File(EditPaths.getScreenshotDir()).listFiles();
        assertEquals(1, shots.length);
        // The name is six digits, an underscore, six digits, then _rmscr.jpg, and a non-empty file
        // shows bytes were written.
        assertTrue(shots[0].getName(), shots[0].getName().matches("\\d{6}_\\d{6}_rmscr\\.jpg"));
        assertTrue(shots[0].length() > 0);
    }

    @Test
    public void refusedConsentBringsViewsBackAndSaysFailedOnce() throws Exception {
        assertNotNull(PipelineDevice.answerConsent(false));
        // time for a second report, which would come through a worker
        Thread.sleep(200);
        // The main looper then runs 500 ms so any posted toast or hint update shows before
        // counting.
        idle(500);

        assertTrue(manager.isCenterShowing());
        // The hint is a field of the countdown view, itself a field of the manager, both read by
        // name.
        TextView hint = (TextView) field(field(manager, "countdownView"), "hintView");
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(app().getString(R.string.durec_save_screenshot_error), hint.getText().toString());
        // Exactly one toast shows the failure was reported once, not once per report.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app().getString(R.string.durec_save_screenshot_error), ShadowToast.getTextOfLatestToast());
    }
}
