package com.melteza.duvideorecorder2018.main.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.match.ImageMatcher;
import com.melteza.duvideorecorder2018.main.picture.ui.RangeSeekBar;
import com.melteza.duvideorecorder2018.main.picture.ui.StitchListLayout;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stitch screen: the chosen pictures stacked one under another, a seam row between each two. At a
 * seam the scissors find where the lower picture goes on from the upper one and the sliders move
 * the cut; Save joins the kept parts into one JPEG in the edit folder and opens it in the preview.
 */
public class PictureCompositionActivity extends BaseActivity {
    static final String TAG = "PictureComposition";
    /**
     * Displayed pixels: the least height a cut leaves of a picture, and the trim made on each side
     * of a seam when no overlap is found.
     */
    static final int MIN_ITEM_HEIGHT = RangeSeekBar.dpToPx(40);
    static final int DEFAULT_MATCH_OFFSET = RangeSeekBar.dpToPx(60);
    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_FROM = "from";

    final List<SnitchItem> items = new ArrayList<>();
    final List<SnitchItem> snitchItems = items;
    /**
     * The seam being edited, -1 for none.
     */
    int adjustingPosition = -1;
    SnitchAdapter snitchAdapter;
    MiddleAdapter middleAdapter;
    ImageMatcher imageMatcher;
    PictureStitcher stitcher;
    View saveButton;
    View loadingView;
    String fromPage;

    /**
     * @param from "pictureList" when started from the screenshots list, whose selection is cleared
     *             after a save
     */
    public static void start(Context context, ArrayList<String> paths, String from) {
        Intent intent = new Intent(context, PictureCompositionActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        fromPage = getIntent().getStringExtra(EXTRA_FROM);
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.durec_picture_composition);
        findViewById(R.id.durec_stitch_close).setOnClickListener(new CloseClickListener(this));
        saveButton = findViewById(R.id.durec_stitch_save);
        saveButton.setOnClickListener(new SaveClickListener(this));
        saveButton.setEnabled(false);
        loadingView = findViewById(R.id.durec_stitch_loading);

        snitchAdapter = new SnitchAdapter(this);
        middleAdapter = new MiddleAdapter(this);
        StitchListLayout listLayout = (StitchListLayout) findViewById(R.id.durec_stitch_list);
        listLayout.setAdapters(snitchAdapter, middleAdapter);

        imageMatcher = new ImageMatcher();
        stitcher = new PictureStitcher(getApplicationContext());
        BackgroundExecutor.runInBackground(new PictureCompositionHost(this, paths));
    }

    @Override
    public String getActivityAlias() {
        return "长图拼接页";
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    void onImagesLoaded() {
        loadingView.setVisibility(View.GONE);
        saveButton.setEnabled(true);
        snitchAdapter.notifyDataSetChanged();
        middleAdapter.notifyDataSetChanged();
    }

    void onShowAdjustClick() {
        track("scissors_click");
    }

    void onResetAdjustClick() {
        track("reset_click");
    }

    void onSaveAdjustClick() {
        track("adjust_save_click");
    }

    void onCancelAdjustClick() {
        track("adjust_cancel_click");
    }

    void onSliderTouchEnd() {
        track("slider_drag");
    }

    /**
     * Closes a seam still being edited: only saved cuts go into the picture.
     */
    void prepareSave() {
        if (adjustingPosition >= 0 && adjustingPosition < items.size() - 1) {
            SnitchItem current = items.get(adjustingPosition);
            SnitchItem next = items.get(adjustingPosition + 1);
            current.editState = 0;
            current.adjustTopY = current.savedTopY;
            current.adjustBottomY = current.savedBottomY;
            next.adjustTopY = next.savedTopY;
            next.adjustBottomY = next.savedBottomY;
            snitchAdapter.notifyDataSetChanged();
        }
        adjustingPosition = -1;
        track("save_click");
    }

    void onSaveSuccess() {
        track("save_success");
    }

    /**
     * Also called on the saving thread: it touches no view.
     */
    void onSaveFailed() {
        track("save_fail");
    }

    void showExitDialog() {
        new AlertDialog.Builder(this)
            .setMessage(R.string.durec_stitch_exit_prompt)
            .setPositiveButton(R.string.durec_stitch_discard, new ExitDialogListener(this))
            .setNegativeButton(R.string.durec_stitch_cancel, new CancelDialogListener(this))
            .show();
    }

    void discardChanges() {
        imageMatcher.cancel();
        track("discard");
    }

    private void track(String action) {
        EventTracker.getInstance().track("image_stitch", action, fromPage);
    }
}
