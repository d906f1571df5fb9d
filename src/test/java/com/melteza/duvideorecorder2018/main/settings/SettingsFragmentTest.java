/*
 * Tests the rows of the home screen's settings tab. Option rows open an OptionDialog, and a pick
 * updates the row's summary and RecordSettings. Switch rows flip stored flags, and a language pick
 * restarts the home screen in that language. The save-location row follows a missing or ejected SD
 * card. openHome is shared with the other settings tests, and pick drives any option dialog by its
 * visible text.
 */
package com.melteza.duvideorecorder2018.main.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.DuReceiver;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.utils.StoragePaths;
import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.prefs.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void openSettingsTab() {
        // Mounted external storage is set before the home screen opens, so the storage rows are
        // built against it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home = openHome(app, 3);
    }

    /** Starts the home screen the way its callers do, and checks it shows the settings tab. */
    public static HomeActivity openHome(Application app, int tab) {
        // launch only records a start intent, so the activity is built from that captured intent;
        // the pager is then checked to be on the requested tab.
        HomeActivity.launch(app, tab);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.home_pager)).getCurrentItem());
        return home;
    }

    /** Opens the row's OptionDialog and picks the option with that text. */
    private void pick(int rowId, String option) {
        home.findViewById(rowId).performClick();
        // Takes the latest dialog as the row's OptionDialog and scans its list for the row whose
        // option_text matches; a match is clicked and must close the dialog, and no match fails
        // the test.
        OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.option_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (option.equals(text(row, R.id.option_text))) {
                row.performClick();
                assertFalse(dialog.isShowing());
                return;
            }
        }
        fail("no option " + option);
    }

    private static String text(View parent, int id) {
        // Casts to TextView, so the id must name a text view under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void optionRowsChangeSummaryAndRecordSettings() {
        RecordSettings settings = RecordSettings.getInstance(app);
        // Each pick stores its value: 720p gives 1280x720, 4 Mbps gives 4000000, 30 FPS gives 30
        // and 5s gives 5.
        pick(R.id.item_resolution, "720p");
        assertEquals("720p", text(home.getWindow().getDecorView(), R.id.resolution_summary));
        assertArrayEquals(new int[]{1280, 720}, settings.getResolution(false));
        pick(R.id.item_bitrate, "4 Mbps");
        assertEquals("4 Mbps", text(home.getWindow().getDecorView(), R.id.bitrate_summary));
        assertEquals(4000000, settings.getBitrate(false));
        pick(R.id.item_framerate, "30 FPS");
        assertEquals("30 FPS", text(home.getWindow().getDecorView(), R.id.framerate_summary));
        assertEquals(30, settings.getFramerate(false));
        pick(R.id.item_countdown, "5s");
        assertEquals("5s", text(home.getWindow().getDecorView(), R.id.countdown_summary));
        assertEquals(5, settings.getCountdown());
    }

    @Test
    public void switchRowsPersist() {
        RecordSettings settings = RecordSettings.getInstance(app);
        // Audio is compared with its value before the click, so it passes from either default; the
        // other asserts hold only if show-touches and shake-to-stop start off and the floating
        // window starts on, since each click flips one flag.
        boolean audio = settings.isRecordAudio();
        home.findViewById(R.id.item_record_audio).performClick();
        home.findViewById(R.id.item_show_touches).performClick();
        home.findViewById(R.id.item_record).performClick();
        home.findViewById(R.id.item_shake).performClick();
        assertEquals(!audio, settings.isRecordAudio());
        assertTrue(settings.isShowTouches());
        assertFalse(AppSettings.isShowFloatWindow());
        assertTrue(AppSettings.isShakeToStop());

        // A second click on the shake row turns it back off.
        home.findViewById(R.id.item_shake).performClick();
        assertFalse(AppSettings.isShakeToStop());
    }

    @Test
    public void languageRestartsHomeOnSettingsInThatLanguage() {
        pick(R.id.item_language, "English");
        // Picking English starts no activity, while picking Deutsch stores the language and
        // restarts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
        assertNull(shadowOf(home).getNextStartedActivity());
        pick(R.id.item_language, "Deutsch");
        assertEquals("Deutsch", AppSettings.getAppLanguage(null));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The restarted home screen opens on tab 3, and its tab title, summaries and row label
        // come out in German.
        HomeActivity german = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals(3, ((ViewPager) german.findViewById(R.id.home_pager)).getCurrentItem());
        View screen = german.getWindow().getDecorView();
        assertEquals("Einstellungen", text(screen, R.id.home_tab_settings));
        assertEquals("Deutsch", text(screen, R.id.language_summary));
        assertEquals("Interner Speicher", text(screen, R.id.video_location_summary));
        View resolutionRow = german.findViewById(R.id.item_resolution);
        assertEquals("Auflösung", ((TextView) ((ViewGroup) resolutionRow).getChildAt(0)).getText().toString());
    }

    @Test
    public void saveLocationWithoutSdCardOffersInternalOnly() {
        home.findViewById(R.id.item_video_location).performClick();
        OptionDialog dialog = (OptionDialog) ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.option_list);
        // Without an SD card the location dialog offers only one option, internal storage.
        assertEquals(1, list.getChildCount());
        assertEquals(app.getString(R.string.durec_choose_sdcard_internal_storage),
                text(list.getChildAt(0), R.id.option_text));
    }

    @Test
    public void savedSdLocationFallsBackToInternalWhenCardGoes() {
        // Saving location 1 and then ejecting the card must drop it to 0, which the summary shows
        // as internal storage.
        AppSettings.setSaveLocation(1);
        // The card is taken out: the system's MEDIA_EJECT reaches the app's receiver.
        new DuReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(new File("/storage/sdcard1"))));
        // Idling the main looper lets the work the receiver posts reach the settings screen.
        ShadowLooper.idleMainLooper();
        View screen = home.getWindow().getDecorView();
        assertEquals(0, AppSettings.getSaveLocation());
        assertEquals(app.getString(R.string.durec_choose_sdcard_internal_storage),
                text(screen, R.id.video_location_summary));
        // The path line shows the current storage root followed by the recordmaster folder.
        assertEquals(StoragePaths.getCurrentRoot() + "/recordmaster", text(screen, R.id.video_location));
    }
}
