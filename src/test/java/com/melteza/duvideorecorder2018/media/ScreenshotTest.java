package com.melteza.duvideorecorder2018.media;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowBase;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.utils.EditPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void screenshotFromMenuSavesJpegAndPostsNotification() throws Exception {
        RecorderTests.reset();
        PipelineDevice.install(true);
        final FloatingWindowManager manager = RecorderTests.launch();
        ((FloatingWindowBase) field(manager, "centerView")).view.performClick();
        idle(700);

        ((View) field(manager, "screenshotItem")).performClick();
        assertFalse(manager.isCenterShowing());
        assertNotNull(PipelineDevice.answerConsent(true));

        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return shadowOf(nm).getNotification(203) != null && manager.isCenterShowing();
            }
        }));
        File[] shots = new File(EditPaths.getScreenshotDir()).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName(), shots[0].getName().matches("\\d{6}_\\d{6}_rmscr\\.jpg"));
        assertTrue(shots[0].length() > 0);
    }
}
