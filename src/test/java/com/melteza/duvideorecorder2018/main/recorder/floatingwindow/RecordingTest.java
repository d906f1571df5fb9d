package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.view.View;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.idle;
import static com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingUiTest.windowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Recording driven from the floating menu and the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    @Before
    public void setUp() throws Exception {
        RecorderTests.reset();
    }

    @Test
    public void lowStorageShowsWarningInsteadOfRecording() throws Exception {
        FloatingWindowManager manager = RecorderTests.launch();
        RecorderTests.setFreeBlocks(1000);
        manager.centerView.view.performClick();
        idle(700);

        manager.recordItem.performClick();
        idle(100);

        View warning = windowWith(R.id.durec_low_space_ok);
        assertNotNull(warning);
        assertFalse(manager.isRecording());
        assertEquals(1, manager.recordState);
        warning.findViewById(R.id.durec_low_space_ok).performClick();
        assertNull(windowWith(R.id.durec_low_space_ok));
    }
}
