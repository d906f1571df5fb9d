/*
 * onCreate reads the path, audio_volume (default 1.0) and snippet list from the intent and starts
 * playback at once. save() then builds a MediaCutter from the same snippets and volume and shows
 * the overlay while the cut runs. PreviewCutterCallback reads cuttingProgress,
 * shareCuttingContainer, videoPath and outputPath from this activity to report the outcome. While
 * the overlay is visible, both back and the overlay's cancel button stop the cut instead of
 * leaving the screen. onStop pauses playback, and onDestroy stops any cut and frees the player.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.utils.VideoPaths;
import com.melteza.duvideorecorder2018.media.MediaCutter;
import com.melteza.duvideorecorder2018.ui.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plays the trim screen's snippets back to back (tap toggles play) and can save them like the
 * trim screen does; after a save it returns RESULT_OK, which closes the trim screen too.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {
    PreviewVideoPlayer player;
    String videoPath;
    private float volume;
    private ArrayList<SnippetVideosView.Snippet> snippets;
    /**
     * Null until the first save; each save makes a new one, and back, cancel and onDestroy call
     * stopCut on it.
     */
    MediaCutter videoCutter;
    /**
     * Set by save() and read by PreviewCutterCallback when the cut finishes.
     */
    String outputPath;
    /**
     * Visible only while a cut runs; it stays null if onCreate closed the screen early.
     */
    View shareCuttingContainer;
    CuttingProgressView cuttingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        volume = intent.getFloatExtra("audio_volume", 1.0F);
        snippets = intent.getParcelableArrayListExtra("preivew_snippet");
        // Without a path or at least one snippet there is nothing to play or save, so the screen
        // closes before any view is set up. player then stays null, which is why onStop and
        // onDestroy check it.
        if (videoPath == null || snippets == null || snippets.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.durec_preview_layout);
        player = (PreviewVideoPlayer) findViewById(R.id.preview_player);
        player.setOnClickListener(new PreviewClickListener(this));
        // Playback itself begins only once the player has prepared the file.
        player.play(videoPath, snippets, volume);
        findViewById(R.id.preview_back).setOnClickListener(this);
        findViewById(R.id.preview_save).setOnClickListener(this);
        shareCuttingContainer = findViewById(R.id.share_cutting_container);
        shareCuttingContainer.setOnTouchListener(new PreviewTouchListener(this));
        shareCuttingContainer.findViewById(R.id.share_cutting_cancel).setOnClickListener(this);
        cuttingProgress = (CuttingProgressView) shareCuttingContainer.findViewById(R.id.share_cutting_progress);
    }

    @Override
    public String getActivityAlias() {
        return "\u89c6\u9891\u9884\u89c8\u9875";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_back) {
            // Goes through onBackPressed so that a running cut is stopped rather than the screen
            // closed.
            onBackPressed();
        } else if (id == R.id.preview_save) {
            save();
        } else if (id == R.id.share_cutting_cancel) {
            // Only the stop is requested here; hiding the overlay is left to the callback.
            videoCutter.stopCut();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a screen that finished early in onCreate.
        if (shareCuttingContainer != null && shareCuttingContainer.getVisibility() == View.VISIBLE) {
            videoCutter.stopCut();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cuts the snippets into a new file of the edit folder, as the trim screen's save does.
     */
    private void save() {
        // Pausing keeps playback from running behind the overlay.
        player.pause();
        videoCutter = new MediaCutter();
        // setSourcePath refuses a file that is gone since the trim screen opened it.
        if (!videoCutter.setSourcePath(videoPath)) {
            ToastUtils.showToast(getApplicationContext(), R.string.durec_video_not_found);
            return;
        }
        // The file name is the current time in yyyyMMdd_HHmmss form plus "_edited.mp4", placed in
        // the edit folder.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        outputPath = VideoPaths.getVideoEditDir() + File.separator + timestamp + "_edited.mp4";
        videoCutter.setOutputPath(outputPath);
        List<Pair<Long, Long>> ranges = new ArrayList<>();
        for (SnippetVideosView.Snippet snippet : snippets) {
            // Snippet order is kept, so the saved file follows the order of the strip.
            ranges.add(new Pair<>(Long.valueOf(snippet.first), Long.valueOf(snippet.second)));
        }
        videoCutter.setCutRanges(ranges);
        // The same volume as the preview, so the saved sound matches what was heard.
        videoCutter.setVolume(volume);
        videoCutter.setListener(new PreviewCutterCallback(this));
        // Shown before startCut so that progress reported right away lands on a visible bar.
        shareCuttingContainer.setVisibility(View.VISIBLE);
        int status = videoCutter.startCut();
        // Statuses 3 and 4 end the save at once: 3 shows the no-space message and 4 the file-size
        // tip. Any other status leaves the overlay up until the callback reports an outcome.
        if (status == 3 || status == 4) {
            shareCuttingContainer.setVisibility(View.GONE);
            ToastUtils.showAppToast(status == 3 ? R.string.durec_cut_video_no_space : R.string.durec_cut_video_max_file_size_tip);
        }
    }

    /**
     * The new file goes to the video list (VIDEO_CREATED) and the home screen to its video tab.
     */
    final void broadcastSaved() {
        Intent created = new Intent("com.melteza.duvideorecorder2018.action.VIDEO_CREATED");
        created.putExtra("key_video_path", outputPath);
        // Sent through LocalBroadcastManager, so only receivers inside this app get it.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(created);
        Intent tab = new Intent("com.melteza.duvideorecorder2018.action.change_home_tab");
        tab.putExtra("key_tab", 0);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(tab);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cut still running when the screen is destroyed is stopped here.
        if (videoCutter != null) {
            videoCutter.stopCut();
        }
        if (player != null) {
            player.release();
        }
    }
}
