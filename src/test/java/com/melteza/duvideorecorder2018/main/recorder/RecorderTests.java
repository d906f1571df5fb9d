package com.melteza.duvideorecorder2018.main.recorder;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.SplashActivity;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera.FloatingCameraManager;
import com.melteza.duvideorecorder2018.main.recorder.notification.RecordNotification;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionHelper;
import com.melteza.duvideorecorder2018.media.ScreenRecordController;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the recorder tests: a clean process (the controllers are process singletons), a
 * later launch from the launcher, the overlay windows, and time.
 */
public final class RecorderTests {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Run before and after each test: aborts a recording still running (its file and events go
     * nowhere) and waits for its threads, then drops the process singletons and the receivers they
     * left in LocalBroadcastManager; mounts the storage with 1 GB free.
     */
    public static void reset() throws Exception {
        ScreenRecordController recorder = (ScreenRecordController) staticField(ScreenRecordController.class, "instance").get(null);
        if (recorder != null && recorder.isRecording()) {
            recorder.setRecordListener(null);
            recorder.stopRecording();
            await(new Condition() {
                public boolean holds() {
                    for (Thread thread : Thread.getAllStackTraces().keySet()) {
                        if (thread.getName().matches("ScreenEncoder|AudioEncoder|ScreenCaptureThread|audio record thread")) {
                            return false;
                        }
                    }
                    return true;
                }
            });
        }
        for (Class<?> c : new Class<?>[]{FloatingWindowManager.class, RecorderController.class,
                RecordNotification.class, FloatingCameraManager.class, ScreenRecordController.class,
                PermissionHelper.class}) {
            staticField(c, "instance").set(null, null);
        }
        staticField(LocalBroadcastManager.class, "mInstance").set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        setFreeBlocks(262144);
    }

    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Free space of the record root, in 4 KB blocks.
     */
    public static void setFreeBlocks(int blocks) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, blocks, blocks);
    }

    /**
     * A later launch (guide already seen): the launcher shows the floating button and notification.
     */
    public static FloatingWindowManager launch() {
        AppSettings.dismissCameraGuide();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        return FloatingWindowManager.getInstance(app());
    }

    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for worker threads, running the main looper meanwhile, until the condition holds.
     */
    public static boolean await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        return condition.holds();
    }

    /**
     * Waits for the recorder's listener call under way to end: the listener that set a state may
     * come before the notification's and the shake detector's in the same call.
     */
    public static void awaitListeners() {
        synchronized (RecorderController.getInstance(app()).listeners) {
        }
    }

    public interface Condition {
        boolean holds();
    }

    public static List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    public static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }
}
