/*
 * A single Robolectric test method walks through the app. Each step builds the activity named by
 * the current intent, idles the main looper, captures every window and then takes the next started
 * activity. Taps come from one list whose index is shared across all steps, so each id is tried at
 * most once in the whole run. The controllers stay in a list so later idles can tear down finished
 * screens. The shots counter numbers the files across all steps.
 */
package com.melteza.duvideorecorder2018;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app-run command (`mvn -B test -Prun-app`, not part of the test run): starts the app from the
 * manifest's launcher activity under Robolectric, advances its timers, follows the activities it
 * starts, and writes a PNG of every window it shows (activities, dialogs, overlay windows added
 * through WindowManager) to target/app-run/, printing what it reached. When a screen starts
 * nothing more, it taps the next view named in -DappRun.clicks (ids, comma-separated; by default
 * the splash's skip and the guide's "got it", which brings up the floating recorder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    /**
     * Each of these seconds is idled separately in idleSeconds, so timers come due in order during
     * a wait.
     */
    private static final int SECONDS_PER_SCREEN = 10;

    /**
     * The appRun.dir property overrides the folder; a relative path resolves against the working
     * directory.
     */
    private final File outDir = new File(System.getProperty("appRun.dir", "target/app-run"));
    /**
     * Gives each PNG a running two-digit prefix, so the files sort in capture order across all
     * steps.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        outDir.mkdirs();
        List<String> reached = new ArrayList<String>();
        String[] clicks = System.getProperty("appRun.clicks", "action_skip,gotItBtn").split(",");
        int click = 0;
        List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Ends after ten activities or when nothing new starts, so an app that keeps starting
        // screens cannot loop forever.
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("app-run: starting " + screen.getName());
            screens.add(Robolectric.buildActivity(screen, intent).setup());
            reached.add(screen.getSimpleName());
            idleSeconds(SECONDS_PER_SCREEN, screens);
            capture(app, step + "-" + screen.getSimpleName());
            intent = nextActivity(app);
            // click++ advances even when the tap fails, and a false result ends tapping for this
            // step, so a missing view's id is never retried.
            while (intent == null && click < clicks.length && click(app, clicks[click++])) {
                idleSeconds(SECONDS_PER_SCREEN, screens);
                intent = nextActivity(app);
                if (intent == null) {
                    // A tap that opened no activity still gets a capture, named by step and id,
                    // for example 1-action_skip.
                    capture(app, step + "-" + clicks[click - 1]);
                }
            }
        }
        System.out.println("app-run: reached " + reached + ", " + shots + " PNGs in " + outDir);
    }

    /** Advances the clock; screens that finished meanwhile are destroyed, as the system does. */
    private static void idleSeconds(int seconds, List<ActivityController<? extends Activity>> screens) {
        for (int s = 0; s < seconds; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Loops over a copy because screens.remove changes the list.
        for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
        }
    }

    /** Taps the shown view with this id name in any window; false if there is none. */
    private static boolean click(Application app, String idName) {
        // getIdentifier gives 0 for an unknown name; the loop then matches nothing and the method
        // reports there is nothing to tap.
        int id = app.getResources().getIdentifier(idName.trim(), "id", app.getPackageName());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("app-run: tapping " + idName);
                // performClick is true only if the view had a click listener, so a view without
                // one also ends the taps.
                return view.performClick();
            }
        }
        System.out.println("app-run: no " + idName + " to tap");
        return false;
    }

    /** The next activity the app asked for, made explicit. */
    private static Intent nextActivity(Application app) {
        // Each call removes the intent from Robolectric's queue, so every started activity is seen
        // only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        // An implicit intent is resolved to an explicit class, because run() loads the activity
        // with Class.forName on the component name.
        if (next != null && next.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info == null) {
                System.out.println("app-run: nothing handles " + next + ", stopping");
                return null;
            }
            next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return next;
    }

    /** Writes every window the WindowManager holds now. */
    private void capture(Application app, String step) throws Exception {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View root : wm.getViews()) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            // A window that was never laid out is measured against the display: full width unless
            // its params say WRAP_CONTENT (then at most that width), height at most the display's.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                int w = app.getResources().getDisplayMetrics().widthPixels;
                int h = app.getResources().getDisplayMetrics().heightPixels;
                boolean wrap = root.getLayoutParams() != null
                        && root.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
                root.measure(View.MeasureSpec.makeMeasureSpec(w, wrap ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            // Still zero-sized after layout means there is nothing to draw, and createBitmap would
            // reject a zero size.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The cast assumes every root holds WindowManager.LayoutParams. A title such as
            // a.b.HomeActivity keeps only HomeActivity, so the file becomes, for example,
            // 03-2-HomeActivity.png; an empty result falls back to the root view's class name.
            String title = String.valueOf(((android.view.WindowManager.LayoutParams) root.getLayoutParams()).getTitle());
            String name = title.substring(title.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9_$]", "");
            File file = new File(outDir, String.format("%02d-%s-%s.png", ++shots, step,
                    name.isEmpty() ? root.getClass().getSimpleName() : name));
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            System.out.println("app-run: wrote " + file);
        }
    }
}
