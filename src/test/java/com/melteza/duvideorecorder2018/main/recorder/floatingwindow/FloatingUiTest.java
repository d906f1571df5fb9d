/*
 * Exercises the floating recorder UI from app start. Each test resets the process singletons
 * before and after it runs. Most tests get the manager through RecorderTests.launch(), which
 * passes SplashActivity with the camera guide already dismissed. Windows are read from the shadow
 * window manager and notifications from the shadow notification manager, where 201 is the control
 * notification. Time moves through idle(), and drags are hand-built MotionEvent sequences sent to
 * the views. The tests cover the button's starting place, the menu with its first-open guide, the
 * camera overlay and its resize handle, and dragging the button onto the close target or
 * elsewhere.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.WelcomeActivity;
import com.melteza.duvideorecorder2018.main.recorder.RecorderTests;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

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
 * The floating button, its menu, the camera overlay and the close target, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingUiTest {

    /**
     * The controllers are process singletons that outlive a test, so each test must start from
     * none.
     */
    @Before
    public void setUp() throws Exception {
        RecorderTests.reset();
    }

    /**
     * Resetting after the test as well stops a recording or receivers left by this test from
     * reaching the next one.
     */
    @After
    public void tearDown() throws Exception {
        RecorderTests.reset();
    }

    @Test
    public void laterLaunchShowsButtonAtRightEdgeAndControlNotification() throws Exception {
        FloatingWindowManager manager = RecorderTests.launch();

        assertTrue(manager.isCenterShowing());
        assertTrue(windows().contains(manager.centerView.view));
        // The button's right edge touches the screen's right edge. For example, a 1080 px wide
        // screen and a 150 px button give x = 930, with y at half the screen height.
        assertEquals(ScreenUtils.getScreenWidth(app()) - manager.centerView.getSize(), manager.centerView.getX());
        assertEquals(ScreenUtils.getScreenHeight(app()) / 2, manager.centerView.getY());
        // buttonLabels() inflates the big view and reads its buttons in order.
        Notification controls = notification(201);
        assertEquals("[Start, Camera, Quit]", buttonLabels(controls).toString());
    }

    @Test
    public void centreOpensMenuWithGuideOnFirstOpenAndOverlayClosesIt() throws Exception {
        // Goes through the welcome screen instead of launch(), so the camera guide has not been
        // dismissed and the first menu opening shows it.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get()
                .findViewById(R.id.gotItBtn).performClick();
        idle(1000);
        FloatingWindowManager manager = FloatingWindowManager.getInstance(app());

        manager.centerView.view.performClick();
        // 700 ms lets the opening animation finish, after which the menu holds 4 children.
        idle(700);
        assertTrue(manager.circleMenu.isOpened());
        assertEquals(4, manager.circleMenu.getChildCount());
        // the button moved off the edge so the whole arc fits on screen
        assertTrue(manager.centerView.getX() + manager.centerView.getSize() / 2
                + manager.circleMenu.getRadius() <= ScreenUtils.getScreenWidth(app()));

        // The guide window appears a further 300 ms after the menu opens.
        idle(300);
        View guide = windowWith(R.id.arrow);
        assertNotNull("guidance arrow on the first open", guide);
        // Tapping the guide removes its window and stores that it was seen, so it never shows
        // again.
        guide.performClick();
        assertFalse(windows().contains(guide));
        assertFalse(AppSettings.isShowCameraGuide());

        // The dimming window behind the menu acts as the tap target that closes the menu, taking
        // 400 ms.
        overlay().performClick();
        idle(400);
        assertTrue(manager.circleMenu.isClosed());

        manager.centerView.view.performClick();
        idle(1000);
        assertTrue(manager.circleMenu.isOpened());
        assertNull("no guide after it was dismissed", windowWith(R.id.arrow));
    }

    @Test
    public void cameraItemTogglesOverlayAndHandleResizesIt() throws Exception {
        // Registers one front-facing camera at index 0, so the camera item has a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        final FloatingWindowManager manager = RecorderTests.launch();
        manager.centerView.view.performClick();
        idle(700);

        manager.cameraItem.performClick();
        // The overlay's controller and card are private, so they are read by reflection through
        // RecorderTests.field, which also searches superclasses.
        Object controller = RecorderTests.field(manager.cameraManager, "controller");
        final FrameLayout card = (FrameLayout) RecorderTests.field(controller, "cameraView");
        assertTrue(manager.isCameraRunning());
        assertTrue(windows().contains(((FloatingWindowBase) controller).view));
        // the preview surface arrives: the camera opens on a worker and reports back
        TextureView preview = (TextureView) card.getChildAt(0);
        // The TextureView produces no surface on its own, so the test sets one and calls the
        // listener with a 120 by 120 size by hand.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 120, 120);
        final View tip = (View) RecorderTests.field(card, "tipView");
        // await polls for about 10 s while the camera opens on a worker. The tip becoming GONE
        // signals that it opened.
        assertTrue("opened: the tip goes", RecorderTests.await(new RecorderTests.Condition() {
            public boolean holds() {
                return tip.getVisibility() == View.GONE;
            }
        }));
        // Lets the worker's report reach the main thread before the item state is checked.
        idle(100);
        assertTrue(manager.cameraItem.isEnabled());
        assertTrue(manager.cameraEnabled);

        FloatingWindowBase window = (FloatingWindowBase) controller;
        int before = window.getWidth();
        ViewGroup frame = (ViewGroup) RecorderTests.field(card, "scaleHandle");
        View handle = frame.getChildAt(0);
        // Drags the handle from (10,10) to (60,60) in two moves. The window grows, stays square,
        // and the keep-shown setting turns on.
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 40, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 60, 60, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 60, 60, 0));
        assertTrue(window.getWidth() > before);
        assertEquals(window.getWidth(), window.getHeight());
        assertTrue(AppSettings.isKeepCameraShown());

        // Reopens the menu and taps the camera item again, which stops the camera and removes its
        // window.
        manager.centerView.view.performClick();
        idle(700);
        manager.cameraItem.performClick();
        idle(100);
        assertFalse(manager.isCameraRunning());
        assertFalse(windows().contains(window.view));
    }

    @Test
    public void draggingButtonOntoCloseTargetEndsEverything() throws Exception {
        FloatingWindowManager manager = RecorderTests.launch();
        View button = manager.centerView.view;
        // Touches the button's centre. A 40 px move to the left counts as a drag and raises the
        // close target within 500 ms.
        int half = manager.centerView.getSize() / 2;
        float x = manager.centerView.getX() + half;
        float y = manager.centerView.getY() + half;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        idle(500);
        assertTrue("the close target rose", windows().contains(manager.closeWindow.view));

        // Aims at the close target's centre, waits 200 ms over it, then releases there.
        float tx = manager.closeWindow.getX() + manager.closeWindow.getWidth() / 2;
        float ty = manager.closeWindow.getY() + manager.closeWindow.getHeight() / 2;
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, tx, ty, 0));
        idle(200);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, tx, ty, 0));
        idle(100);

        // Dropping on the target removes every floating window, including the dimming one, and
        // cancels notification 201. getInstance then builds a new manager, because the old one was
        // dropped.
        assertFalse(windows().contains(manager.centerView.view));
        assertFalse(windows().contains(manager.circleMenu));
        assertFalse(windows().contains(manager.closeWindow.view));
        assertNull("no dimming window left", plainWindow());
        assertNull(notificationOrNull(201));
        assertTrue(FloatingWindowManager.getInstance(app()) != manager);
    }

    @Test
    public void droppedElsewhereTheButtonStaysAndTheTargetGoes() throws Exception {
        FloatingWindowManager manager = RecorderTests.launch();
        View button = manager.centerView.view;
        // The touch starts 5 px inside the button's top-left corner and is released 100 px up and
        // to the left.
        float x = manager.centerView.getX() + 5;
        float y = manager.centerView.getY() + 5;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 100, y - 100, 0));
        idle(500);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x - 100, y - 100, 0));
        idle(500);

        assertTrue(manager.isCenterShowing());
        // x was getX()+5, so the expected value works out to the old x minus 100 (for example 930
        // becomes 830). The button stays where it was dropped instead of snapping back to the
        // edge.
        assertEquals((int) (x - 100 - 5), manager.centerView.getX());
        assertFalse(windows().contains(manager.closeWindow.view));
    }

    /**
     * Fails the test with the id when the notification is absent.
     */
    static Notification notification(int id) {
        Notification n = notificationOrNull(id);
        assertNotNull("notification " + id, n);
        return n;
    }

    /**
     * Null when the notification was never posted or has been cancelled.
     */
    static Notification notificationOrNull(int id) {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    static List<String> buttonLabels(Notification n) {
        // The big content view is applied into a throwaway FrameLayout to inflate it. Every child
        // of R.id.buttons must be a TextView, or the cast fails.
        ViewGroup buttons = (ViewGroup) n.bigContentView.apply(app(), new FrameLayout(app()))
                .findViewById(R.id.buttons);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            labels.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /**
     * Returns the first window whose view tree contains the id, or null.
     */
    static View windowWith(int id) {
        for (View v : windows()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    /** The dimming window behind the open menu: the one plain View among the windows. */
    static View overlay() {
        View overlay = plainWindow();
        assertNotNull(overlay);
        return overlay;
    }

    /**
     * Compares the exact class, so subclasses of View such as layouts never match. The first match
     * is returned.
     */
    static View plainWindow() {
        for (View v : windows()) {
            if (v.getClass() == View.class) {
                return v;
            }
        }
        return null;
    }
}
