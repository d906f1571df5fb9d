/*
 * Full-screen video player screen. launch packs a path, size and source tag into an intent;
 * onCreate checks them, picks the orientation from the video's shape, and wires the player view's
 * callbacks to small handler classes that hold this activity. Position and play state are saved in
 * onPause and restored in onStart, and sharing does the same around its own flow. The app's
 * floating window is hidden while the player is in front and shown again when the player leaves
 * without finishing, and the system bars follow the controller's visibility.
 */
package com.melteza.duvideorecorder2018.main.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.rate.RateHelper;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

public class PlayerActivity extends BaseActivity implements
        ControllerVisibilityListener {

    /**
     * Set only when the intent carries a non-empty path; read by the cut, share and error
     * handlers.
     */
    String path;
    /**
     * Launch source tag; "notification" makes completion replay and allows the rate prompt on
     * destroy.
     */
    String from;
    /**
     * Stays null if onCreate finished early, which is why finish and onDestroy check it.
     */
    BaseMediaPlayer mediaPlayer;
    /**
     * Position saved by onPause; zero means resumePlayback does nothing.
     */
    private int resumePosition;
    /**
     * Whether the video was playing when paused, so it is restarted only in that case.
     */
    private boolean wasPlaying = false;
    /**
     * Recording state read at the last onStart; while true, the floating window is neither hidden
     * nor shown again.
     */
    private boolean overlayHidden = false;
    /**
     * Result of isCenterShowing at creation; it gates both hiding and reshowing the floating
     * window.
     */
    private boolean floatingEnabled = false;
    /**
     * Result of isCameraRunning at creation, passed back when the floating window is shown again.
     */
    private boolean floatingWindowOpen = false;
    /**
     * Set by the cut handler so that onDestroy skips the rate prompt.
     */
    boolean trimmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarsVisible(true);
        setContentView(R.layout.durec_player_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // Without an intent or a non-empty path there is nothing to play, so the screen closes
        // before setupPlayer and mediaPlayer stays null.
        if (intent == null) {
            finish();
            return;
        }
        String path = intent.getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        this.path = path;
        from = intent.getStringExtra("from");
        // Missing size extras default to 0 by 0, which applyOrientation treats as landscape
        // because 0 >= 0.
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        applyOrientation(width, height);
        // The floating window state is sampled once here and reused by onStart and onStop.
        floatingEnabled = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCenterShowing();
        floatingWindowOpen = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCameraRunning();
        setupPlayer();
    }

    /**
     * Binds the layout's player view to the path and starts it, then wires each user action and
     * playback event to a handler class holding this activity.
     */
    private void setupPlayer() {
        mediaPlayer = findViewById(R.id.media_player);
        mediaPlayer.setVideoPath(path);
        mediaPlayer.start();
        mediaPlayer.setOnMediaControllerVisibilityListener(this);
        mediaPlayer.setOnErrorListener(new ActivityErrorHandler(this));
        mediaPlayer.setOnBackClickListener(new BackClickHandler(this));
        mediaPlayer.setOnCutVideoClickListener(new CutClickHandler(this));
        mediaPlayer.setOnShareVideoClickListener(new ShareClickHandler(this));
        mediaPlayer.setOnCompletionListener(new ActivityCompletionHandler(this));
        updateControllerMargins();
    }

    /**
     * Keeps the controller clear of the navigation bar, using the bar's y size for the bottom
     * margin in portrait and the right margin in landscape; a 0x126 bar gives (0,0,0,126) or
     * (0,0,126,0).
     */
    private void updateControllerMargins() {
        Point navBar = ScreenUtils.getNavigationBarSize(DuRecorderApplication.getAppContext());
        FrameLayout.LayoutParams lp;
        if ((lp = mediaPlayer.getMediaControllerLayoutParams()) != null) {
            if (ScreenUtils.isPortrait(this)) {
                lp.setMargins(0, 0, 0, navBar.y);
            } else {
                lp.setMargins(0, 0, navBar.y, 0);
            }
        }
    }

    /**
     * Hidden mode adds immersive flags that hide and dim the status and navigation bars; visible
     * mode keeps only the layout flags, so the bars return while content still lays out full
     * screen beneath them.
     */
    private void setSystemBarsVisible(boolean visible) {
        int value;
        if (!visible) {
            value = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            value = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(value);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start resumePosition is 0, so no seek happens.
        resumePlayback();
        syncFloatingWindow();
    }

    /**
     * Seeks back to the saved position and restarts only if the video was playing;
     * ShareResultHandler also calls it after sharing. A saved position of 0 skips both steps.
     */
    final void resumePlayback() {
        if (resumePosition > 0) {
            mediaPlayer.seekTo(resumePosition);
            if (wasPlaying) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Hides the floating window while the player is in front, unless recording is under way or it
     * was not showing at creation; the recording result is kept for showFloatingWindow.
     */
    private void syncFloatingWindow() {
        overlayHidden = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecording();
        if (!overlayHidden && floatingEnabled) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).hideWindow(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePlaybackState();
    }

    /**
     * Position and playing flag are read before pausing, since pause would make isPlaying false;
     * used by onPause and before sharing.
     */
    final void savePlaybackState() {
        resumePosition = mediaPlayer.getCurrentPosition();
        wasPlaying = mediaPlayer.isPlaying();
        mediaPlayer.pause();
    }

    /**
     * Brings the floating window back under the same conditions used to hide it, and only if it is
     * not already showing.
     */
    private void showFloatingWindow() {
        if (!overlayHidden && floatingEnabled &&
                !FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCenterShowing()) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).show(
                    false, floatingWindowOpen, "player");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while finishing, so the window is restored only when the player goes to the
        // background.
        if (!isFinishing()) {
            showFloatingWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The rate prompt shows only for notification launches that did not go to the cutter.
        if (!trimmed && TextUtils.equals(from, "notification")) {
            RateHelper.showIfNeeded(DuRecorderApplication.getAppContext());
        }
    }

    /**
     * Releasing here covers every handler that closes this screen through finish.
     */
    @Override
    public void finish() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.finish();
    }

    /**
     * Square or wider videos lock to landscape, taller ones to portrait: 1080x1920 gives portrait,
     * while 1920x1080 and 0x0 give landscape.
     */
    private void applyOrientation(int width, int height) {
        if (width >= height) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWindow().getDecorView().invalidate();
        // Portrait and landscape put the navigation bar margin on different sides, so it is
        // recomputed.
        updateControllerMargins();
    }

    /**
     * Visible controller shows the system bars, invisible hides them; GONE or any other value
     * changes nothing.
     */
    @Override
    public void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) { // controller showing
            setSystemBarsVisible(true);
        } else if (visibility == View.INVISIBLE) {
            setSystemBarsVisible(false);
        }
    }

    final void reportShareClick() {
        EventTracker.getInstance().report("record_details", "share", "player");
    }

    final void reportTrimClick() {
        EventTracker.getInstance().report("local_details", "trim_enter", "player");
    }

    /**
     * NEW_TASK lets a non-activity context start the player; CLEAR_TOP closes any activities above
     * an existing player in its task.
     */
    public static void launch(Context context, String path,
                              int width, int height, String from) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public String getActivityAlias() {
        return "player";
    }
}
