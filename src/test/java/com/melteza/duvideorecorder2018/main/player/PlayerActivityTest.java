/*
 * Drives PlayerActivity on files from TestVideos, opened through VideoActionHelper with an origin
 * string, the way the list and the notification open it. open() calls surfaceCreated on the fake
 * holder's callbacks by hand, then runs the looper once so playback is under way before the test
 * looks. Time is moved with play(ms), which advances the main looper's clock, and the tests assert
 * that the player's position and controller follow it. The tests cover pause and seek, auto-hiding
 * controls, share and cut, end-of-video behaviour per origin, and an empty file.
 */
package com.melteza.duvideorecorder2018.main.player;

import static com.melteza.duvideorecorder2018.main.videos.TestVideos.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.PictureTestRule;
import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;
import com.melteza.duvideorecorder2018.main.videos.TestVideos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Mounts external storage and registers the media provider before each test.
     */
    @Rule
    public PictureTestRule mediaStore = new PictureTestRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the player the way the list and the notification do, once its surface exists. */
    private PlayerActivity open(File video, String from) {
        VideoActionHelper.playVideoByPath(app, video.getAbsolutePath(), from);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The fake surface holder creates no surface of its own, so its callbacks would otherwise
        // never fire.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(
                player.findViewById(R.id.player_video_view))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // A zero-length idle runs only the tasks already due, such as starting playback after the
        // surface exists.
        play(0);
        return player;
    }

    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playPauseSeekAndBack() throws Exception {
        // A 10000 ms video, as the seek bar maximum asserted below shows.
        PlayerActivity player = open(video("", "a.mp4", 100, 10000), "localVideo");
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_controller).getVisibility());

        TextView toggle = (TextView) player.findViewById(R.id.player_play_pause);
        assertEquals("Pause", toggle.getText().toString());
        toggle.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals("Play", toggle.getText().toString());

        SeekBar bar = (SeekBar) player.findViewById(R.id.player_seekbar);
        assertEquals(10000, bar.getMax());
        // The listener is called with fromUser true, as a drag would call it. play(0) then lets
        // the seek land while paused.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 4000, true);
        play(0);
        assertEquals(4000, player.mediaPlayer.getCurrentPosition());

        toggle.performClick();
        // Playback resumes from 4000, so 1000 ms later the position falls between 5000 and 5199.
        // The seek bar follows within 200.
        play(1000);
        int position = player.mediaPlayer.getCurrentPosition();
        assertTrue(position >= 5000 && position < 5200);
        assertEquals(position, bar.getProgress(), 200);

        player.findViewById(R.id.player_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void controllerHidesAfterTimeoutAndTouchShowsIt() throws Exception {
        PlayerActivity player = open(video("", "a.mp4", 100, 10000), "localVideo");
        View controller = player.findViewById(R.id.player_controller);
        // After 4000 ms with no touch, the controller hides and the fullscreen flag is set while
        // playback continues.
        play(4000);
        assertEquals(View.INVISIBLE, controller.getVisibility());
        assertTrue(player.mediaPlayer.isPlaying());
        assertTrue((player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        // A single ACTION_DOWN on the video shows the controller again and clears fullscreen.
        player.findViewById(R.id.player_video_view).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controller.getVisibility());
        assertEquals(0, player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void shareAndCutFromPlayer() throws Exception {
        File video = video("", "a.mp4", 100, 10000);
        // Called before the share below, whose dialog must have an entry for pickShareTarget to
        // click.
        TestVideos.addVideoTarget();
        PlayerActivity player = open(video, "localVideo");
        play(2000);

        player.findViewById(R.id.player_share).performClick();
        // Opening the share dialog pauses playback. Picking a target sends the file URI and
        // resumes playback.
        assertFalse(player.mediaPlayer.isPlaying());
        PictureTestRule.pickShareTarget();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(player.mediaPlayer.isPlaying());

        // Cut hands the same path to CutActivity and closes the player.
        player.findViewById(R.id.player_cut).performClick();
        Intent cut = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melteza.duvideorecorder2018.main.videos.trim.CutActivity", cut.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), cut.getStringExtra("extra_video_path"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void endClosesListVideoAndLoopsNotificationVideo() throws Exception {
        // 3500 ms is past the end of a 3000 ms video. Opened from the list the player closes,
        // while opened from the notification it loops and keeps playing.
        File video = video("", "a.mp4", 100, 3000);
        PlayerActivity fromList = open(video, "localVideo");
        play(3500);
        assertTrue(fromList.isFinishing());

        PlayerActivity fromNotification = open(video, "notification");
        play(3500);
        assertFalse(fromNotification.isFinishing());
        assertTrue(fromNotification.mediaPlayer.isPlaying());
    }

    @Test
    public void unplayableVideoClosesWithoutDialog() throws Exception {
        File dir = PictureTestRule.root();
        dir.mkdirs();
        File broken = new File(dir, "broken.mp4");
        // A zero-byte file cannot play. The player closes itself without showing an error dialog.
        new FileOutputStream(broken).close();
        PlayerActivity player = open(broken, "localVideo");
        assertTrue(player.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
