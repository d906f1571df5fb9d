/*
 * Drives activities built by Robolectric: each next activity is taken from the application's
 * started-activity queue and built again from that intent. idleFor advances the main looper so the
 * splash's timed steps run. startGuide checks the intent's class and clears the log before
 * building the guide, so assertGuideEnd sees only events from that guide. swipe sends a
 * three-event horizontal gesture to the guide.
 */
package com.melteza.duvideorecorder2018;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.pelrabex.android.SplashActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First start: launcher -> ad splash (ads answer no fill) -> local app card -> skip -> guide,
 * and the three ways the guide ends.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsLocalCardThenGuideEndsOnGotIt() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity finishes during setup, and the intent it queued is the ad splash.
        assertTrue(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get().isFinishing());
        Intent adSplash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity2.class.getName(), adSplash.getComponent().getClassName());

        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class, adSplash).setup().get();
        // three 1 s fades, then openAd 1 s later; both ad networks answer no fill meanwhile
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, splash.findViewById(R.id.splash_view).getVisibility());
        String card = ((TextView) splash.findViewById(R.id.native_ad_title)).getText().toString();
        // The actual title is the assert message, so a failure shows which card appeared.
        assertTrue(card, Arrays.asList("Zombie Survival", "Find Friend",
                "Volume Booster Sound Equalizer").contains(card));
        splash.onBackPressed();
        // Back is ignored here, so only the skip button can leave this screen.
        assertFalse("back waits for a network ad", splash.isFinishing());

        splash.findViewById(R.id.action_skip).performClick();
        assertTrue(splash.isFinishing());
        WelcomeActivity guide = startGuide(shadowOf(app).getNextStartedActivity());

        int screenHeight = ScreenUtils.getScreenHeight(guide);
        RelativeLayout.LayoutParams mobile =
                (RelativeLayout.LayoutParams) guide.findViewById(R.id.mobile).getLayoutParams();
        // For example, with a screen height of 1280 px, mobile.height is (int) 1065.33 = 1065 and
        // scale is 1065/1598 ≈ 0.6665, so the hint's top margin is 133 and its left margin is 53.
        assertEquals((int) (0.83229166f * screenHeight), mobile.height);
        float scale = mobile.height / 1598f;
        RelativeLayout.LayoutParams hint =
                (RelativeLayout.LayoutParams) guide.findViewById(R.id.record_hint).getLayoutParams();
        assertEquals((int) (200 * scale), hint.topMargin);
        assertEquals((int) (80 * scale), hint.leftMargin);

        guide.findViewById(R.id.gotItBtn).performClick();
        assertTrue(guide.isFinishing());
        assertGuideEnd("click");
    }

    @Test
    public void skipBeforeTheAdStepStopsTheLocalVideosSplash() {
        // The intent this queues is built into the library splash on the next line.
        com.pelrabex.android.SplashActivity.launch(app, 0);
        com.pelrabex.android.SplashActivity splash = Robolectric.buildActivity(
                com.pelrabex.android.SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the fades have run; openAd is due a second later
        splash.findViewById(R.id.action_skip).performClick();
        assertTrue(splash.isFinishing());
        // After finishing, five seconds pass without the pending step running, so splash_view
        // stays visible.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_view).getVisibility());
    }

    @Test
    public void backEndsGuide() {
        WelcomeActivity guide = startGuide(new Intent(app, WelcomeActivity.class));
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
        assertGuideEnd("back");
    }

    @Test
    public void leftSwipeEndsGuideRightSwipeDoesNot() {
        WelcomeActivity guide = startGuide(new Intent(app, WelcomeActivity.class));
        // From x=20 to x=300 moves right and must not end the guide; 300 to 20 moves left and
        // does.
        swipe(guide, 20, 300);
        assertFalse(guide.isFinishing());
        swipe(guide, 300, 20);
        assertTrue(guide.isFinishing());
        assertGuideEnd("fling");
    }

    private WelcomeActivity startGuide(Intent intent) {
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        ShadowLog.clear();
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static void swipe(WelcomeActivity guide, float fromX, float toX) {
        // All three events share down time t, arrive 0, 40 and 80 ms after it at y=30, and the
        // move event sits at the midpoint.
        long t = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 30, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    private static void assertGuideEnd(String how) {
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // Scans every entry instead of stopping at the first match, so any matching event
            // counts, for example record_details/guide_end/back/0.
            found |= item.msg.equals("event record_details/guide_end/" + how + "/0");
        }
        assertTrue("guide_end " + how + " tracked", found);
    }
}
