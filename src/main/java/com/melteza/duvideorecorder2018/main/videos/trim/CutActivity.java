/*
 * Runs the trimming screen for one video file passed by path: it checks that MediaCutter accepts
 * the source before setting the layout, then starts an OpenVideoTask on the background executor.
 * Once the player reports ready, onVideoPrepared sizes the range seek bar to the video's duration
 * a single time and starts thumbnail generation. Playback is tracked by playState (0 idle, 1
 * playing) with a periodic progress task on the ticker, and releaseMedia and resumeMedia are
 * paired around the preview, the volume dialog, saving and the stop and start of the activity.
 * Package-visible fields and the static call* forwarders let this screen's helper classes read and
 * drive the same state.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.TickerManager;
import com.melteza.duvideorecorder2018.util.PeriodicTask;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.main.utils.VideoPaths;
import com.melteza.duvideorecorder2018.media.MediaCutter;
import com.melteza.duvideorecorder2018.media.ThumbnailGrabber;
import com.melteza.duvideorecorder2018.media.audio.AudioPlayer;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.ui.ActionDialog;
import com.melteza.duvideorecorder2018.ui.AlertDialogBuilder;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CutActivity extends BaseActivity implements View.OnClickListener {

    private RangeSeekListener cursorListener = new PreciseSeekListener(this);

    private ViewStub shareCuttingStub;
    TextView seekPositionView;
    TextView seekOffsetView;
    CuttingProgressView cuttingProgress;
    String videoPath;
    private View videoContainer;

    TrimAdjustVideoView videoView;
    RangeSeekBar rangeSeekBar;
    SnippetVideosView snippetsView;
    MediaCutter videoCutter;
    /**
     * Audio volume as a multiplier, 1 being unchanged; the volume dialog maps it onto a 0 to 200
     * seek bar, so it ranges from 0 to 2.0, and it is passed to both the preview screen and the
     * cutter.
     */
    float volume = 1;

    String outputPath;
    int durationMs;
    /**
     * Makes onVideoPrepared run its setup only for the first ready callback.
     */
    private boolean prepared = false;
    ThumbnailGrabber trimPlayer;
    private View saveButton;
    private View previewButton;
    /**
     * Runs playbackTicker and is shut down in onDestroy.
     */
    TickerManager ticker = new TickerManager();

    View precisePreviewTip;
    /**
     * 0 is idle and 1 is playing; startPlayback and pausePlayback each act only from the other
     * value, so repeated taps do nothing.
     */
    int playState = 0;
    /**
     * Scheduled on the ticker only between startPlayback and pausePlayback.
     */
    PeriodicTask playbackTicker = new PlaybackProgressTask(this, 300, 200);
    private View.OnTouchListener containerTouchListener = new CursorTouchListener(this);
    View startButton;
    View seekPreciseContainer;
    private View cuttingCancelButton;

    /**
     * While true, saveCut returns at once so a second cut cannot start.
     */
    boolean saving = false;
    View shareCuttingContainer;
    long pendingTime = 0;

    // Entry points used by the helper classes of this screen.
    static void callShowTip(CutActivity activity, int tipId) {
        activity.showTip(tipId);
    }

    static void callTrackSaveTime(CutActivity activity, long time, String targetStatus) {
        activity.trackSaveTime(time, targetStatus);
    }

    static void callBindViews(CutActivity activity, Context context) {
        activity.bindViews(context);
    }

    static void callTrackEvent(CutActivity activity, String event) {
        activity.trackEvent(event);
    }

    static void callUpdateButtons(CutActivity activity, int snippetsCount) {
        activity.updateButtons(snippetsCount);
    }

    static void callBroadcastChangeHomeTab(CutActivity activity, Context context) {
        activity.broadcastChangeHomeTab(context);
    }

    /**
     * The path travels under the "extra_video_path" key that onCreate reads back.
     */
    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra("extra_video_path", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra("extra_video_path");
        // A missing or empty path finishes the screen before any layout or media object exists, so
        // onDestroy meets null views and players, which its checks allow for.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast(getApplicationContext(), R.string.durec_cut_video_open_failure);
            finish();
            return;
        }
        videoPath = path;
        // The cutter must accept the source; on failure the screen finishes without a layout.
        if (!initMedia()) {
            finish();
            ToastUtils.showToast(this, R.string.durec_cut_video_open_failure);
            return;
        }
        setContentView(R.layout.durec_cut_layout);
        // The layout is set only after both checks pass, and the OpenVideoTask then runs off the
        // main thread.
        com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor.execute(new OpenVideoTask(this));
    }

    @Override
    public String getActivityAlias() {
        return "\u89c6\u9891\u526a\u5207\u9875";
    }


    /**
     * Creates the thumbnail grabber for the source path with a small-width limit of 360; it is
     * stopped and restarted with the other media through releaseMedia and resumeMedia.
     */
    final void initCutter() {
        trimPlayer = new ThumbnailGrabber();
        trimPlayer.setGrabMaxSmallWidth(360);
        trimPlayer.setVideoPath(videoPath);
    }

    @Override
    public View findViewById(int id) {
        View view = super.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("id is incorrectly:" + id);
        }
        return view;
    }

    private void bindViews(Context context) {
        findViewById(R.id.durec_back).setOnClickListener(this);
        videoView = (TrimAdjustVideoView) findViewById(R.id.cut_videoview);
        if (null != videoPath) {
            videoView.setVideoPath(videoPath);
        }
        startButton = findViewById(R.id.cut_video_start);
        startButton.setOnClickListener(this);
        videoContainer = findViewById(R.id.cut_video_container);
        videoContainer.setOnClickListener(this);
        videoContainer.setOnTouchListener(containerTouchListener);
        previewButton = findViewById(R.id.cut_preview);
        previewButton.setOnClickListener(this);
        // Preview and save start disabled; updateButtons turns them on once the snippet list holds
        // more than one item.
        previewButton.setEnabled(false);
        saveButton = findViewById(R.id.cut_save);
        saveButton.setOnClickListener(this);
        saveButton.setEnabled(false);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.cut_seekbar);
        videoView.setOnPreparedListener(new PlayerEventListener(this));
        rangeSeekBar.addCursorListener(cursorListener);
        rangeSeekBar.setInteraction(new CutActivityDrawListener(this));
        snippetsView = (SnippetVideosView) findViewById(R.id.cut_snippetvideosview);
        snippetsView.setSnippetProxy(new CutActivityTimelineCallbacks(this));
        snippetsView.registerAdapterObserver(new AdapterChangeObserver(this));

        //初始化刻度提示文字
        seekPreciseContainer = findViewById(R.id.seek_precise_container);
        seekOffsetView = (TextView) findViewById(R.id.seek_offset);
        seekPositionView = (TextView) findViewById(R.id.seek_position);
        precisePreviewTip = findViewById(R.id.precise_seek_tip);
        if (AppSettings.consumeCutTip()) {
            showTip(R.id.cut_btn_tip);
        }


        View volume = findViewById(R.id.volume_btn);
        // The volume button shows only when the cutter reports an audio track; otherwise it is
        // removed from the layout and gets no click listener.
        if (null != videoCutter && videoCutter.hasAudioTrack()) {
            volume.setVisibility(View.VISIBLE);
            volume.setOnClickListener(this);
        } else {
            volume.setVisibility(View.GONE);
        }
    }

    private void showVolumeDialog() {
        // The video players are released before an AudioPlayer is opened on the same source for
        // the preview.
        pausePlayback();
        releaseMedia();
        final AudioPlayer preview = new AudioPlayer();
        preview.setDataSource(videoPath);
        View customView = View.inflate(this, R.layout.volume_dialog, null);
        final SeekBar seekBar = (SeekBar) customView.findViewById(R.id.seekbar);
        seekBar.setMax(200);
        // Progress is volume times 100 on a 0 to 200 scale, e.g. volume 1.0 shows as 100 and 0.5
        // as 50.
        seekBar.setProgress((int) (volume * 100));
        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, preview));
        ActionDialog dialog = new AlertDialogBuilder(this)
                .setCustomView(customView)
                .setTitle(R.string.durec_common_volume)
                .setTitleVisible(true)
                .setCloseButtonVisible(true)
                .setNegativeButton(R.string.durec_common_preview, new PlaybackToggleClickListener(this, preview))
                .setPositiveButton(R.string.durec_common_confirm, new VolumeSaveListener(this, seekBar))
                .setOnDismissListener(new VolumeDismissListener(this, preview))
                .create();
        // These listeners are attached after create() because they need the built dialog.
        preview.setOnCompletionListener(new CutCompletionListener(this, dialog));
        preview.setOnErrorListener(new CutErrorListener(this, dialog));
        dialog.show();
    }

    private void showTip(final int tipId) {
        final View previewButtonTip = findViewById(tipId);
        previewButtonTip.setVisibility(View.VISIBLE);
        // The tip hides itself after 5000 ms through a task posted on the tip view.
        previewButtonTip.postDelayed(new HideViewTask(this, previewButtonTip), 5000);
    }

    private void updateButtons(int snippetsCount) {
        // More than one item is the same threshold onBackPressed uses to ask about saving; e.g. a
        // count of 1 disables both buttons and 2 enables them.
        if (snippetsCount > 1) {
            previewButton.setEnabled(true);
            saveButton.setEnabled(true);
        } else {
            previewButton.setEnabled(false);
            saveButton.setEnabled(false);
        }
    }

    final void onVideoPrepared() {
        // Only the first ready callback sets durationMs, resets the cursors before applying the
        // new maximum, and starts thumbnail generation in the background.
        if (!prepared) {
            prepared = true;
            durationMs = videoView.getDuration();
            //更新进度条
            rangeSeekBar.resetCursors();
            rangeSeekBar.setMax(durationMs);
            BackgroundExecutor.execute(new ThumbnailGenerator(this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with releaseMedia in onStop, so players released on stop are restarted when the
        // screen is shown again.
        resumeMedia();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
        releaseMedia();
    }

    @Override
    protected void onDestroy() {
        // The ticker is shut down first so the progress task no longer runs; the null checks cover
        // a screen finished in onCreate before its views were bound.
        ticker.shutdown();
        super.onDestroy();
        if (null != snippetsView) {
            snippetsView.release();
        }
        if (null != trimPlayer) {
            trimPlayer.releaseThumbGrabber();
        }
        if (null != videoView) {
            videoView.suspendPlayer();
        }
    }

    @Override
    public void onClick(View _v) {
        int id = _v.getId();
        if (id == R.id.durec_back) {
            onBackPressed();
        } else if (id == R.id.cut_preview) {
            openPreview();
            trackPreviewVideo();
        } else if (id == R.id.cut_save) {
            saveCut();
            trackSaveVideo();
        } else if (id == R.id.cut_video_start) {
            startPlayback();
        } else if (id == R.id.cut_video_container) {
            // A tap on the video area only pauses; starting is left to the start button.
            onContainerTap();
        } else if (id == R.id.volume_btn) {
            trackEvent("volume_click");
            showVolumeDialog();
        }
    }

    private void openPreview() {
        pausePlayback();
        // Players are released before opening the preview; onStart resumes them when this screen
        // is visible again.
        releaseMedia();
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("audio_volume", volume);
        intent.putParcelableArrayListExtra("preivew_snippet", snippetsView.getSnippetsStartEndTime());
        // Request code 0 is the one onActivityResult checks.
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the preview closes this screen as well; any other result leaves it
        // open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void startPlayback() {
        if (playState == 0) {
            startButton.setVisibility(View.INVISIBLE);
            rangeSeekBar.setCursorStatus(CursorStatus.NEEDLE);
            // Playback always restarts from the left cursor: e.g. with the left cursor at 4000,
            // the needle is set to 4000 and the video seeks there before starting.
            rangeSeekBar.setNeedleCursorValue(rangeSeekBar.getLeftCursorValue());
            videoView.seekTo(rangeSeekBar.getNeedleCursorValue());
            videoView.start();
            ticker.schedule(playbackTicker);
            playState = 1;
        }
    }

    private void onContainerTap() {
        pausePlayback();
    }


    private void pausePlayback() {
        if (playState == 1) {
            // Reverses startPlayback: hides the needle, shows the start button, pauses the video
            // and stops the progress task.
            rangeSeekBar.setCursorStatus(CursorStatus.NONE);
            startButton.setVisibility(View.VISIBLE);
            videoView.pause();
            ticker.cancel(playbackTicker);
            playState = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // While the cutting overlay is visible, back cancels the running cut through the cutter,
        // or just hides the overlay when there is no cutter, instead of leaving; with more than
        // one snippet item it asks whether to save; otherwise it leaves normally.
        if (null != shareCuttingContainer && shareCuttingContainer.getVisibility() == View.VISIBLE) {
            //取消编辑
            if (null != videoCutter) {
                videoCutter.stopCut();
            } else {
                shareCuttingContainer.setVisibility(View.GONE);
            }
        } else if (null != snippetsView && snippetsView.getAdapter().getItemCount() > 1) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showSaveDialog() {
        ActionDialog dialog = new ActionDialog(this);
        dialog.setTitleVisible(false);
        dialog.setCloseButtonVisible(false);
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) dialogView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_share_guide_dialog_img);
        dialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) dialogView.findViewById(R.id.emoji_message)).setText(R.string.durec_cut_save_query);
        dialog.setCustomView(dialogView);
        dialog.setPositiveButton(R.string.durec_cut_video_save, new RetryDialogClickListener(this));
        dialog.setNegativeButton(R.string.durec_cut_save_query_giveup, new ExitDialogClickListener(this));
        // Touching outside cancels the dialog, which still runs the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.show();
    }

    final void saveCut() {
        if (saving) {
            return;
        }
        // The stub is looked up once and cached, since it leaves the view hierarchy after it is
        // inflated.
        if (null == shareCuttingStub) {
            shareCuttingStub = (ViewStub) findViewById(R.id.share_cutting_viewstub);
        }
        // A missing source file only shows a toast; the overlay is not shown and nothing is cut.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtils.showToast(getApplicationContext(), R.string.durec_video_not_found);
        } else {
            inflateCuttingView();
            shareCuttingContainer.setVisibility(View.VISIBLE);
            ArrayList<SnippetVideosView.Snippet> snippets = snippetsView.getSnippetsStartEndTime();
            List<Pair<Long, Long>> ranges = new ArrayList<>();
            for (SnippetVideosView.Snippet snippet : snippets) {
                // Each snippet's first and second become a pair of Longs, e.g. (2000, 5000) gives
                // Pair(2000L, 5000L), one range per snippet in list order.
                ranges.add(new Pair<>(Long.valueOf(snippet.first), Long.valueOf(snippet.second)));
            }
            videoCutter.setCutRanges(ranges);
            videoCutter.setListener(new CutActivityCutterCallback(this));
            // Players are released before the cut starts and are resumed below if the start fails.
            releaseMedia();
            videoCutter.setVolume(volume);
            int starStatus = videoCutter.startCut();
            // Status 3 and 4 are handled as failures: media resumed, failure tracked, progress
            // cleared and overlay hidden, with 3 shown as a no-space toast and 4 as a
            // maximum-file-size toast; any other status leaves the overlay visible.
            if (starStatus == 3 || starStatus == 4) {
                resumeMedia();
                trackSaveFail();
                cuttingProgress.setProgress(0);
                shareCuttingContainer.setVisibility(View.GONE);
                if (starStatus == 3) {
                    ToastUtils.showAppToast(R.string.durec_cut_video_no_space);
                } else if (starStatus == 4) {
                    ToastUtils.showAppToast(R.string.durec_cut_video_max_file_size_tip);
                }
            }
        }
    }

    private boolean initMedia() {
        videoCutter = new MediaCutter();
        // The output path is built and set even when the source is rejected; only the source
        // result is returned.
        boolean result = videoCutter.setSourcePath(videoPath);
        // Built once per onCreate, so every save from one screen targets the same file.
        outputPath = buildOutputPath();
        videoCutter.setOutputPath(outputPath);
        return result;
    }


    private String buildOutputPath() {
        String cutFolder = VideoPaths.getVideoEditDir();
        // The name is local time as yyyyMMdd_HHmmss plus "_edited.mp4", so two screens opened
        // within the same second build the same path.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        return cutFolder + File.separator + timestamp + "_edited.mp4";
    }

    private void inflateCuttingView() {
        // The null check keeps the stub from being inflated twice, which ViewStub does not allow.
        if (null == shareCuttingContainer) {
            shareCuttingStub.inflate();
            shareCuttingContainer = findViewById(R.id.share_cutting_container);
            shareCuttingContainer.setOnTouchListener(new ConsumeTouchListener(this));
            cuttingCancelButton = shareCuttingContainer.findViewById(R.id.share_cutting_cancel);
            cuttingCancelButton.setOnClickListener(new CancelClickListener(this));
            cuttingProgress = (CuttingProgressView) shareCuttingContainer.findViewById(R.id.share_cutting_progress);
        }
    }

    /**
     * Stops the thumbnail grabber and suspends the video view; resumeMedia undoes both.
     */
    private void releaseMedia() {
        if (null != trimPlayer) {
            trimPlayer.release();
        }
        if (null != videoView) {
            videoView.suspendPlayer();
        }
    }

    final void resumeMedia() {
        if (null != trimPlayer) {
            trimPlayer.startDecoder();
        }
        if (null != videoView) {
            videoView.resumePlayer();
        }
    }

    final void broadcastVideoCreated(Context context, String filePath) {
        // Sent through LocalBroadcastManager, so only receivers in this app process see the new
        // file path.
        Intent intent = new Intent("com.melteza.duvideorecorder2018.action.VIDEO_CREATED");
        intent.putExtra("key_video_path", filePath);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastChangeHomeTab(Context context) {
        Intent intent = new Intent("com.melteza.duvideorecorder2018.action.change_home_tab");
        intent.putExtra("key_tab", 0);
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    final void trackTrimClick() {
        // All tracking here goes to the "trim_details" category.
        EventTracker.getInstance().trackEvent("trim_details", "trim_click", null);
    }

    final void trackClipDelete() {
        EventTracker.getInstance().trackEvent("trim_details", "clip_delete", null);
    }

    final void trackDrag() {
        EventTracker.getInstance().trackEvent("trim_details", "drag", null);
    }

    final void trackSlider() {
        EventTracker.getInstance().trackEvent("trim_details", "slider", null);
    }

    final void trackTrimCancel() {
        EventTracker.getInstance().trackEvent("trim_details", "trim_cancel", null);
    }

    private void trackPreviewVideo() {
        EventTracker.getInstance().trackEvent("trim_details", "preview_video", null);
    }

    private void trackSaveVideo() {
        EventTracker.getInstance().trackEvent("trim_details", "save_video", "trim");
    }

    final void trackSaveCancel() {
        EventTracker.getInstance().trackEvent("trim_details", "save_video_cancel", null);
    }

    final void trackSaveSuccess() {
        EventTracker.getInstance().trackEvent("trim_details", "save_video_suc", null);
    }

    final void trackSaveFail() {
        EventTracker.getInstance().trackEvent("trim_details", "save_video_fail", null);
    }

    private void trackEvent(String event){
        EventTracker.getInstance().trackEvent("trim_details", event, null);
    }

    private void trackSaveTime(long time, String targetStatus){
        // Reports the save duration as a value event labelled with targetStatus.
        EventTracker.getInstance().trackValueEvent("trim_details", "trim_save_time", targetStatus, time);
    }

}
