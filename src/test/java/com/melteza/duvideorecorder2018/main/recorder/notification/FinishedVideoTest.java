/*
 * Checks what follows a finished recording and what the Quit control does. onFinished posts a
 * finished-video notification and a heads-up window; a swipe can dismiss the window, and its first
 * button opens the player. Quit in the controls notification hides the floating UI, removes that
 * notification and broadcasts QUIT_APP. The static helpers read posted notifications from
 * Robolectric's shadow NotificationManager, list a notification's button labels, write a small
 * video file and build drags.
 */
package com.melteza.duvideorecorder2018.main.recorder.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.player.PlayerActivity;
import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.utils.LocalVideoFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.app;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.idle;
import static com.melteza.duvideorecorder2018.main.recorder.RecorderTests.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications' side: a finished video and the Quit button.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedVideoTest {

    @Before
    public void setUp() throws Exception {
        // Reset on both sides of every test, so each one starts from the same recorder state.
        RecorderTests.reset();
    }

    @After
    public void tearDown() throws Exception {
        RecorderTests.reset();
    }

    @Test
    public void finishedVideoPostsNotificationAndHeadsUpThatSwipesAwayAndWatchPlays() throws Exception {
        RecorderTests.launch();
        final String path = video();
        RecorderController.getInstance(app()).onFinished(0, path, 3000);
        // Notification 202 may appear after onFinished returns, hence the await instead of a
        // direct check.
        assertTrue("notification 202", RecorderTests.await(new RecorderTests.Condition() {
            public boolean holds() {
                return notification(202) != null;
            }
        }));
        // The big content view is inflated into a throwaway FrameLayout so its buttons can be
        // read: Watch, Share, Delete.
        assertEquals("[Watch, Share, Delete]", labels(notification(202).bigContentView
                .apply(app(), new FrameLayout(app()))).toString());
        final RecordNotification owner = RecordNotification.getInstance(app());
        // preview is the heads-up window; it must be showing and its view must be among the
        // attached windows.
        HeadsUpWindow headsUp = owner.preview;
        assertTrue(headsUp.isShowing());
        assertTrue(windows().contains(headsUp.view));

        // swipe(v, 10, 80, 300) sends a down at x 10, moves at 60 and 80 and an up at 80, 300 ms
        // apart; that short, slow drag snaps back, while 10 to 300 in 10 ms steps dismisses the
        // window.
        swipe(headsUp.contentView, 10, 80, 300);
        idle(1000);
        assertTrue("a short swipe snaps back", headsUp.isShowing());
        swipe(headsUp.contentView, 10, 300, 10);
        idle(1000);
        assertFalse("swiped away", headsUp.isShowing());

        // A second finish for the same path brings the heads-up back, and it is awaited before its
        // buttons are used.
        RecorderController.getInstance(app()).onFinished(0, path, 3000);
        assertTrue(RecorderTests.await(new RecorderTests.Condition() {
            public boolean holds() {
                return owner.preview.isShowing();
            }
        }));
        ViewGroup buttons = (ViewGroup) owner.preview.contentView.findViewById(R.id.buttons);
        // Child 0 of the buttons row is clicked; this must start PlayerActivity and clear both the
        // heads-up and notification 202.
        buttons.getChildAt(0).performClick();
        idle(100);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(owner.preview.isShowing());
        assertNull(notification(202));
    }

    @Test
    public void quitButtonClosesFloatingUiAndSendsQuitApp() throws Exception {
        FloatingWindowManager manager = RecorderTests.launch();
        final List<String> quits = new ArrayList<>();
        // Records each QUIT_APP local broadcast, so the test can check that exactly one is sent.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                quits.add(intent.getAction());
            }
        }, new IntentFilter("com.melteza.duvideorecorder2018.action.QUIT_APP"));
        View controls = notification(201).bigContentView.apply(app(), new FrameLayout(app()));
        ViewGroup buttons = (ViewGroup) controls.findViewById(R.id.buttons);
        // Child 2 of the controls row is checked to read Quit before it is clicked.
        View quit = buttons.getChildAt(2);
        assertEquals("Quit", ((TextView) quit).getText().toString());

        quit.performClick();
        idle(100);

        // One click gives one broadcast, removes notification 201 and hides the center button.
        assertEquals(1, quits.size());
        assertNull(notification(201));
        assertFalse(manager.isCenterShowing());
    }

    /**
     * Returns the notification the shadow records under this id; the tests expect null once it is
     * cancelled.
     */
    static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * Collects the text of each child of the view's buttons row in order; every child must be a
     * TextView or the cast throws.
     */
    static List<String> labels(View notificationView) {
        ViewGroup buttons = (ViewGroup) notificationView.findViewById(R.id.buttons);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            labels.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** A small file under the videos folder, named as the recorder names its files. */
    static String video() throws Exception {
        // The name comes from LocalVideoFiles.createVideoFileName, and the parent folders are
        // created first because they may not exist yet.
        File file = new File(LocalVideoFiles.createVideoFileName());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // 1024 zero bytes make the file non-empty; nothing here reads the content.
        out.write(new byte[1024]);
        out.close();
        return file.getAbsolutePath();
    }

    /** A sideways drag; step is the time between its events, so a slow one flings nothing. */
    static void swipe(View view, float fromX, float toX, long step) {
        // Events are stamped t, t+step, t+2·step and t+3·step; y stays at 20 and the first move
        // always lands at fromX + 50.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, fromX + 50, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2 * step, MotionEvent.ACTION_MOVE, toX, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 3 * step, MotionEvent.ACTION_UP, toX, 20, 0));
    }
}
