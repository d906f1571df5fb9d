/*
 * Drives a launched floating recorder through record, pause, resume and stop from the circle menu,
 * the controls notification, a shortcut activity, the shake sensor and screen broadcasts, and
 * checks the state, windows and notification buttons after each step. Each test gets its manager
 * from RecorderTests.launch and moves it with menu taps or PipelineDevice calls. It then waits in
 * awaitState, which polls the manager's recordState and idles so the UI catches up. By the
 * assertions, state 2 is recording, 3 is paused and 1 is stopped.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.scene.shortcut.ScreenRecordProxyActivity;
import com.melteza.duvideorecorder2018.media.PipelineDevice;
import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.app;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.idle;
import static com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingUiTest.buttonLabels;
import static com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingUiTest.notification;
import static com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingUiTest.windowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording driven from the floating menu and the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Set by each test from RecorderTests.launch; tapMenuItem and awaitState both read it, so
     * neither can run before launch.
     */
    private FloatingWindowManager manager;

    @Before
    public void setUp() throws Exception {
        // reset runs both before and after every test, so no test inherits recorder state from
        // another.
        RecorderTests.reset();
        PipelineDevice.install(true);
    }

    @After
    public void tearDown() throws Exception {
        RecorderTests.reset();
    }

    @Test
    public void menuAndNotificationRecordPauseResumeStop() throws Exception {
        manager = RecorderTests.launch();
        tapMenuItem(manager.recordItem);
        // The first tap only asks for consent, and the center button stays hidden until
        // answerConsent(true) replies and recording starts.
        assertFalse("hidden while asking", manager.centerView.isVisible());
        PipelineDevice.answerConsent(true);
        awaitState(2);
        assertTrue(manager.isRecording());
        assertTrue("back on screen, with the timer", manager.isCenterShowing());
        // Notification 201 holds the record controls, and its buttons follow the state: Pause,
        // Stop and Camera while recording.
        assertEquals("[Pause, Stop, Camera]", buttonLabels(notification(201)).toString());

        // The same record item pauses when tapped during recording, which turns the first button
        // into Resume.
        tapMenuItem(manager.recordItem);
        awaitState(3);
        assertEquals("[Resume, Stop, Camera]", buttonLabels(notification(201)).toString());
        // Resuming goes through the notification action rather than the menu, so both routes are
        // exercised in one run.
        PipelineDevice.notificationAction("RESUME_RECORD");
        awaitState(2);

        // Here extraItem stops the recording, after which the notification offers Start, Camera
        // and Quit again.
        tapMenuItem(manager.extraItem);
        awaitState(1);
        assertFalse(manager.isRecording());
        assertEquals("[Start, Camera, Quit]", buttonLabels(notification(201)).toString());
    }

    @Test
    public void menuRecordItemResumesPausedRecording() throws Exception {
        manager = RecorderTests.launch();
        // Starting and pausing go through notification actions, so only the final menu tap is
        // under test.
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        awaitState(2);
        PipelineDevice.notificationAction("PAUSE_RECORD");
        awaitState(3);

        tapMenuItem(manager.recordItem);
        awaitState(2);
        assertEquals("[Pause, Stop, Camera]", buttonLabels(notification(201)).toString());
    }

    @Test
    public void shortcutWithButtonUpRecordsWithMenuClosed() throws Exception {
        manager = RecorderTests.launch();
        // Setting up the shortcut activity asks to record by itself, with no menu tap.
        Robolectric.buildActivity(ScreenRecordProxyActivity.class).setup();
        PipelineDevice.answerConsent(true);
        awaitState(2);
        assertTrue(manager.circleMenu.isClosed());
        // The menu stays closed and the plain window keeps a width of 1, which the message reads
        // as no dimming.
        assertEquals("no dimming", 1, FloatingUiTest.plainWindow().getLayoutParams().width);
    }

    @Test
    public void lowStorageShowsWarningInsteadOfRecording() throws Exception {
        manager = RecorderTests.launch();
        // Free space is lowered before the tap, so the record item runs into the low-space check
        // instead of starting.
        RecorderTests.setFreeBlocks(1000);

        tapMenuItem(manager.recordItem);

        View warning = windowWith(R.id.durec_low_space_ok);
        assertNotNull(warning);
        assertFalse(manager.isRecording());
        // answerConsent returns null here because no consent request was ever made.
        assertNull("no consent asked", PipelineDevice.answerConsent(true));
        warning.findViewById(R.id.durec_low_space_ok).performClick();
        // Clicking OK removes the warning window entirely rather than just hiding its button.
        assertNull(windowWith(R.id.durec_low_space_ok));
    }

    @Test
    public void countdownBubbleCountsBeforeRecordingBegins() throws Exception {
        // The countdown is set before launch, so the recorder starts with it already in place.
        RecordSettings.getInstance(app()).setCountdown(3);
        manager = RecorderTests.launch();
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);

        View bubble = windowWith(R.id.durec_countdown_text);
        TextView count = (TextView) bubble.findViewById(R.id.durec_countdown_text);
        assertEquals("3", count.getText().toString());
        // measured as its wrap-content window measures it
        int wrap = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        bubble.measure(wrap, wrap);
        // The expected side is 120 dp in pixels; at density 1.5 that is 180, so the bubble must
        // measure 180x180.
        int size = Math.round(120 * app().getResources().getDisplayMetrics().density);
        assertEquals("round, as its layout sets", size + "x" + size,
                bubble.getMeasuredWidth() + "x" + bubble.getMeasuredHeight());
        // After one second the count drops from 3 to 2, and recording still has not begun.
        idle(1000);
        assertEquals("2", count.getText().toString());
        assertFalse(manager.isRecording());
        // Two more seconds end the countdown: the bubble window is gone and the state moves on to
        // recording.
        idle(2000);
        assertNull(windowWith(R.id.durec_countdown_text));
        awaitState(2);
    }

    @Test
    public void shakeStopsRecordingWhenShakeToStopIsOn() throws Exception {
        // Shake-to-stop and an accelerometer are set up before launch, so both are in place when
        // the recorder starts.
        AppSettings.setShakeToStop(true);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        manager = RecorderTests.launch();
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        awaitState(2);

        // A single reading of 9.8 on y must not stop recording; the next reading of -9.0 swings y
        // by 18.8 and does.
        shake(sensors, accelerometer, 9.8f);
        idle(100);
        assertTrue("a tilt is no shake", manager.isRecording());
        shake(sensors, accelerometer, -9.0f);
        awaitState(1);
        assertFalse(manager.isRecording());
    }

    @Test
    public void screenOffStopsRecordingAndUnlockSaysWhy() throws Exception {
        manager = RecorderTests.launch();
        PipelineDevice.notificationAction("START_RECORD");
        PipelineDevice.answerConsent(true);
        awaitState(2);

        // Screen-off alone stops the recording, but the toast giving the reason appears only after
        // ACTION_USER_PRESENT.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        awaitState(1);
        assertFalse(manager.isRecording());
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(100);
        assertEquals(app().getString(R.string.durec_record_stopped_screen_off), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends one accelerometer event to every registered listener, with only the y axis set and x
     * and z held at 0.
     */
    private static void shake(SensorManager sensors, Sensor sensor, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{0, y, 0}).build());
    }

    /** Opens the menu from the button and taps one of its items. */
    private void tapMenuItem(View item) {
        // The center button opens the menu, and 700 ms of idle lets it finish opening, which is
        // checked before the item is clicked.
        manager.centerView.view.performClick();
        idle(700);
        assertTrue(manager.circleMenu.isOpened());
        item.performClick();
        // A further 100 ms lets the item's click be handled before the caller asserts.
        idle(100);
    }

    private void awaitState(final int state) throws InterruptedException {
        // Polls through RecorderTests.await until recordState equals the target, and fails with
        // the state in the message if it never does.
        assertTrue("record state " + state, RecorderTests.await(new RecorderTests.Condition() {
            public boolean holds() {
                return manager.recordState == state;
            }
        }));
        // Then waits for listeners and idles 400 ms, so notifications and windows show the new
        // state before the caller checks them.
        RecorderTests.awaitListeners();
        idle(400);
    }
}
