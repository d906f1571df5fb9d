package com.melteza.duvideorecorder2018.media;

import android.app.NotificationManager;
import android.content.Context;

import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.utils.VideoPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.await;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen recording from the floating menu, through the consent screen, the encoders and the muxer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private FloatingWindowManager manager;
    private ScreenRecordController recorder;

    @Before
    public void setUp() throws Exception {
        RecorderTests.reset();
        PipelineDevice.install(true);
        manager = RecorderTests.launch();
        recorder = ScreenRecordController.getInstance(RecorderTests.app());
    }

    @Test
    public void recordWithSoundWritesVideoAndAudioTracks() throws Exception {
        final String[] created = PipelineDevice.watchCreatedVideos();
        manager.centerView.view.performClick();
        idle(700);
        manager.recordItem.performClick();
        assertNotNull(PipelineDevice.answerConsent(true));
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return manager.recordState == 2;
            }
        }));

        manager.stopRecording();
        RecorderController.getInstance(RecorderTests.app()).stopRecord();
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return created[0] != null;
            }
        }));
        File video = new File(created[0]);
        assertEquals(new File(VideoPaths.getRecordMasterRoot()), video.getParentFile());
        assertTrue(video.getName(), video.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        String content = new String(Files.readAllBytes(video.toPath()), Charset.forName("ISO-8859-1"));
        assertTrue(content.contains("SCREEN-FRAME"));
        assertTrue(content.contains("AAAAAAAA"));
        NotificationManager nm = (NotificationManager) RecorderTests.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(202));
    }
}
