/*
 * Drives screen recording end to end under Robolectric, with PipelineDevice installed in setUp to
 * send the notification actions and consent answers, and a fresh PipelineDevice.Events gathering
 * the ticks, start flag, finish reason, error and created file that the tests wait on. A typical
 * test starts a recording, waits until the reported tick passes a time in microseconds, then calls
 * stopAndRead, which reads the muxed file back as one character per byte so frame lines and sound
 * bytes can be searched and counted. RecorderTests supplies the app, the idle and await helpers
 * and the reset that both setUp and tearDown call.
 */
package com.melteza.duvideorecorder2018.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.recorder.permission.DuRecordPermissionPromptActivity;
import com.melteza.duvideorecorder2018.main.scene.shortcut.ScreenRecordProxyActivity;
import com.melteza.duvideorecorder2018.main.utils.VideoPaths;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.app;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screen recordings started from the notification and the launcher shortcut, through the consent
 * screen, the encoders and the muxer, to the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private PipelineDevice.Events events;
    private FloatingWindowManager manager;

    /**
     * Order matters: reset clears what a previous test left, install follows it, launch returns
     * the floating window manager whose center button the refused-consent test checks, and events
     * is made last, a new object per test, so no field carries over.
     */
    @Before
    public void setUp() throws Exception {
        RecorderTests.reset();
        PipelineDevice.install(true);
        manager = RecorderTests.launch();
        events = new PipelineDevice.Events();
    }

    @After
    public void tearDown() throws Exception {
        // Resetting here as well as in setUp clears what a test leaves behind, even one that
        // failed partway.
        RecorderTests.reset();
    }

    @Test
    public void recordWithSoundPausesAndSavesVideoAndAudioTracks() throws Exception {
        PipelineDevice.notificationAction("START_RECORD");
        // A non-null answer shows a consent request was open to take it; the shortcut test reads a
        // null the other way, as no request asked.
        assertNotNull(PipelineDevice.answerConsent(true));
        awaitTickPast(300000);

        PipelineDevice.notificationAction("PAUSE_RECORD");
        // The first 300 ms lets ticks already on their way land before the tick is sampled; the
        // next 800 ms, plus 10 ms of main-looper time, must add none, or the pause did not stop
        // the picture.
        Thread.sleep(300);
        long paused = events.lastTick;
        Thread.sleep(800);
        RecorderTests.idle(10);
        assertTrue(ScreenRecordController.getInstance(app()).isPaused());
        assertEquals(paused, events.lastTick);
        PipelineDevice.notificationAction("RESUME_RECORD");
        // Worked case: paused at a tick of 400000, resume waits past 600000 and the bound below is
        // 1100000; a tick that counted the 1.1 s slept while paused would stand near 1500000 at
        // resume and fail it.
        awaitTickPast(paused + 200000);
        // the pause is left out of the recorded time
        assertTrue(events.lastTick < paused + 700000);

        String content = stopAndRead();
        File video = new File(events.createdVideo);
        assertEquals(new File(VideoPaths.getRecordMasterRoot()), video.getParentFile());
        // The name is eight digits, an underscore, six digits and .mp4, such as
        // 20240101_101010.mp4, directly in the record folder checked above.
        assertTrue(video.getName(), video.getName().matches("\\d{8}_\\d{6}\\.mp4"));
        // The saved file must also have been handed to the media scanner, which Robolectric's
        // shadow records by path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
        assertTrue(content.contains("SCREEN-FRAME"));
        // Sound shows up in the file as runs of the letter A, so eight in a row marks an audio
        // track; the next two tests rely on the same form.
        assertTrue(content.contains("AAAAAAAA"));
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 202 is awaited rather than checked once, as it may come after the file has
        // been read.
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return shadowOf(nm).getNotification(202) != null;
            }
        }));
    }

    @Test
    public void soundLastsAsLongAsThePicture() throws Exception {
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        awaitTickPast(2000000);

        String content = stopAndRead();
        // all but the screen frames is sound: 16-bit mono at 44.1 kHz, 88200 bytes a second
        String sound = content.replaceAll("SCREEN-FRAME \\d+ \\w+\n", "");
        assertTrue(sound.matches("A+"));
        // Each byte read back is one character, so length over 88200 gives seconds; for 2000000 us
        // of picture the quarter tolerance below accepts between 132300 and 220500 bytes, both
        // ends excluded.
        long soundUs = sound.length() * 1000000L / 88200;
        // a loaded machine reads the microphone a little late; a blocked one, a third of it
        assertTrue(soundUs + " us of sound, " + events.lastTick + " us of picture",
                Math.abs(soundUs - events.lastTick) < events.lastTick / 4);
    }

    @Test
    public void audioOffRecordsVideoTrackOnly() throws Exception {
        // Sound is switched off in the settings before the start action, so the file must hold
        // frames and no run of four As.
        RecordSettings.getInstance(app()).setRecordAudio(false);
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        awaitTickPast(200000);

        String content = stopAndRead();
        assertTrue(content.contains("SCREEN-FRAME"));
        assertFalse(content.contains("AAAA"));
    }

    @Test
    public void noAacEncoderAsksThenRecordsVideoOnly() throws Exception {
        // Empties Robolectric's codec list before starting, the case the test name calls no AAC
        // encoder; screen frames must still reach the file afterwards.
        ShadowMediaCodecList.reset();
        // A one-element array lets the anonymous receiver set a flag the test method can read,
        // since captured locals cannot be assigned.
        final boolean[] micUnavailable = new boolean[1];
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                micUnavailable[0] = true;
            }
        }, new IntentFilter("com.melteza.duvideorecorder2018.action.MIC_UNAVAILABLE"));

        PipelineDevice.notificationAction("START_RECORD");
        // The start first shows a ConfirmDialog about missing audio, identified by its title, and
        // consent is asked only after it is confirmed.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.durec_audio_unavailable_dialog_title),
                ((TextView) dialog.findViewById(R.id.durec_dialog_title)).getText().toString());
        // Confirming must close the dialog, send the MIC_UNAVAILABLE local broadcast and still
        // lead to a consent request.
        dialog.positiveButton.performClick();
        RecorderTests.idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(micUnavailable[0]);
        assertNotNull(PipelineDevice.answerConsent(true));
        awaitTickPast(200000);

        String content = stopAndRead();
        assertTrue(content.contains("SCREEN-FRAME"));
        assertFalse(content.contains("AAAA"));
    }

    @Test
    public void refusedConsentRecordsNothingAndBringsButtonBack() throws Exception {
        PipelineDevice.notificationAction("START_RECORD");
        assertNotNull(PipelineDevice.answerConsent(false));
        // Half a second of main-looper time lets work posted after the refusal run before the
        // checks.
        RecorderTests.idle(500);

        assertEquals(2, events.permission);
        assertFalse(RecorderController.getInstance(app()).isRecording());
        assertFalse(events.started);
        assertTrue(manager.isCenterShowing());
    }

    @Test
    public void consentRequestShowsPromptThatTicksThenSelectsStart() throws Exception {
        PipelineDevice.notificationAction("START_RECORD");
        // openConsent gives the consent activity unanswered; the prompt it starts is built by
        // hand, since Robolectric records started activities without launching them.
        Activity request = PipelineDevice.openConsent();
        Intent promptIntent = shadowOf(request).getNextStartedActivity();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), promptIntent.getComponent().getClassName());
        Activity prompt = Robolectric.buildActivity(DuRecordPermissionPromptActivity.class, promptIntent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView check = (ImageView) dialog.findViewById(R.id.durec_permission_prompt_check);
        View start = dialog.findViewById(R.id.durec_permission_prompt_start);

        // At 900 ms of main-looper time the check shows the tick icon, by 2500 ms in all the start
        // view is selected, and the positive button then finishes the prompt.
        RecorderTests.idle(900);
        assertEquals(R.drawable.durec_permission_prompt_check_icon, shadowOf(check.getDrawable()).getCreatedFromResId());
        RecorderTests.idle(1600);
        assertTrue(start.isSelected());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecorderTests.idle(100);
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void shortcutRecordsAndConsentIsAskedOnce() throws Exception {
        // The launcher shortcut's proxy activity starts a recording that asks consent just as the
        // notification does.
        Robolectric.buildActivity(ScreenRecordProxyActivity.class).setup();
        RecorderTests.idle(100);
        assertNotNull(PipelineDevice.answerConsent(true));
        awaitTickPast(100000);
        stopAndRead();

        // Clearing started means the await below passes only on the second recording.
        events.started = false;
        PipelineDevice.notificationAction("START_RECORD");
        RecorderTests.idle(100);
        // The second start gets no consent request yet still records, so the consent given to the
        // shortcut recording is used again.
        assertNull(PipelineDevice.answerConsent(true));
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return events.started;
            }
        }));
    }

    @Test
    public void lowSpaceStopsRecordingWithItsReason() throws Exception {
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        awaitTickPast(100000);

        RecorderTests.setFreeBlocks(1000);
        // DiskSpaceMonitor is reached only as a running thread, so all live threads are scanned;
        // an interrupt ends any sleep or wait it is in, so the lowered space can be seen at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DiskSpaceMonitor) {
                thread.interrupt();
            }
        }
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return events.finishReason == 2;
            }
        }));
        assertFalse(RecorderController.getInstance(app()).isRecording());
    }

    @Test
    public void encoderFailureEndsRecordingWithErrorToast() throws Exception {
        // The audio encoder is broken before the start; the await then needs finish reason 6 and
        // error 4 together, and 100 ms of main-looper time lets the toast show.
        PipelineDevice.breakAudioEncoder();
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);

        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return events.finishReason == 6 && events.error == 4;
            }
        }));
        RecorderTests.idle(100);
        assertEquals(app().getString(R.string.durec_stop_record_error), ShadowToast.getTextOfLatestToast());
        assertFalse(RecorderController.getInstance(app()).isRecording());
    }

    @Test
    public void fileThatCannotBeMadeReportsErrorAndLetsRecordAgain() throws Exception {
        // a file stands where the record folder goes
        File folder = new File(VideoPaths.getRecordMasterRoot());
        // delete succeeds only on an empty folder or a file, and && skips createNewFile if it
        // fails; a plain file then stands where the folder must be made.
        assertTrue(folder.delete() && folder.createNewFile());
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return events.error == 4;
            }
        }));
        assertFalse(RecorderController.getInstance(app()).isRecording());

        // Removing the file lets the folder be made again; no consent answer is given for this
        // start, so the earlier one is reused, as in the shortcut test.
        assertTrue(folder.delete());
        PipelineDevice.notificationAction("START_RECORD");
        awaitTickPast(100000);
        assertTrue(stopAndRead().contains("SCREEN-FRAME"));
    }

    /**
     * Waits through RecorderTests.await until the tick is strictly past us microseconds, failing
     * the test if await gives false.
     */
    private void awaitTickPast(final long us) throws InterruptedException {
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return events.lastTick > us;
            }
        }));
    }

    /**
     * Stops from the notification and returns the bytes the muxer wrote, as text.
     */
    private String stopAndRead() throws Exception {
        PipelineDevice.notificationAction("STOP_RECORD");
        // Without this await createdVideo could still be null when the file is opened below.
        assertTrue(await(new RecorderTests.Condition() {
            public boolean holds() {
                return events.createdVideo != null;
            }
        }));
        // ISO-8859-1 maps each byte to one character and back, so text searches and lengths match
        // the file's bytes exactly.
        return new String(Files.readAllBytes(new File(events.createdVideo).toPath()), Charset.forName("ISO-8859-1"));
    }
}
