/*
 * Checks that HomeActivity.launch starts the home screen in a new task, that the screen opens on
 * the requested tab with that tab's view selected, and that a local broadcast carrying a tab index
 * moves both the pager and the tab highlight.
 */
package com.melteza.duvideorecorder2018.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.melteza.duvideorecorder2018.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void mountStorage() {
        // Every test starts with external storage reported as mounted, whatever the emulated
        // default is.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void opensOnAskedTabAndSwitchesOnBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // Launching from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK on the intent, which the next assertion checks.
        HomeActivity.launch(app, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs create, start and resume, so the pager and the tab views exist and hold the
        // initial tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.home_tab_videos).isSelected());

        // The action string and the "key_tab" extra must match what the activity's receiver
        // listens for; index 3 is expected to map to the settings tab.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.melteza.duvideorecorder2018.action.change_home_tab").putExtra("key_tab", 3));
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // runs only after the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.home_tab_settings).isSelected());
    }
}
