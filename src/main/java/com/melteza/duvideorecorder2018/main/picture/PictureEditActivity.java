package com.melteza.duvideorecorder2018.main.picture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.ui.PictureEditView;
import com.melteza.duvideorecorder2018.main.utils.EditPaths;
import com.melteza.duvideorecorder2018.util.BitmapUtils;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picture editor with two tabs: mosaic (extra "function" 0: drag over a part to pixelate it) and
 * crop (1: drag the rectangle; rotate, flip and crop change the picture). Save writes the result as
 * a new JPEG in the edit folder and closes the screen.
 */
public class PictureEditActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = "PictureEdit";

    String picPath;
    PictureEditView pictureView;
    View loadingView;
    View saveButton;
    View rotateButton;
    View flipButton;
    View cropButton;
    private View mosaicTab;
    private View cropTab;
    private View cropTools;
    boolean isSaving = false;
    /**
     * The crop rectangle last applied with the crop button; moving the rectangle drops it.
     */
    Object cropResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_picture_edit);
        picPath = getIntent().getStringExtra("path");
        pictureView = (PictureEditView) findViewById(R.id.durec_picture_edit_view);
        pictureView.setRectListener(new RectChangeListener(this));
        pictureView.setMode(getIntent().getIntExtra("function", 0) == 1
            ? PictureEditView.MODE_CROP : PictureEditView.MODE_MOSAIC);
        loadingView = findViewById(R.id.durec_picture_edit_loading);
        saveButton = findViewById(R.id.durec_picture_edit_save);
        rotateButton = findViewById(R.id.durec_picture_edit_rotate);
        flipButton = findViewById(R.id.durec_picture_edit_flip);
        cropButton = findViewById(R.id.durec_picture_edit_crop);
        mosaicTab = findViewById(R.id.durec_picture_edit_tab_mosaic);
        cropTab = findViewById(R.id.durec_picture_edit_tab_crop);
        cropTools = findViewById(R.id.durec_picture_edit_crop_tools);
        View[] buttons = {findViewById(R.id.durec_picture_edit_back), saveButton, rotateButton,
            flipButton, cropButton, mosaicTab, cropTab};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        // Enabled by FinishLoadRunnable once the picture is in.
        saveButton.setEnabled(false);
        rotateButton.setEnabled(false);
        flipButton.setEnabled(false);
        cropButton.setEnabled(false);
        updateTabs();
        BackgroundExecutor.runInBackground(new LoadPicTask(this));
    }

    @Override
    public String getActivityAlias() {
        return "图片编辑页";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.durec_picture_edit_back) {
            finish();
        } else if (id == R.id.durec_picture_edit_save) {
            save();
        } else if (id == R.id.durec_picture_edit_rotate) {
            pictureView.rotate();
        } else if (id == R.id.durec_picture_edit_flip) {
            pictureView.flip();
        } else if (id == R.id.durec_picture_edit_crop) {
            cropResult = pictureView.getCropRect();
            pictureView.crop();
            cropButton.setSelected(true);
        } else if (id == R.id.durec_picture_edit_tab_mosaic) {
            pictureView.setMode(PictureEditView.MODE_MOSAIC);
            updateTabs();
        } else if (id == R.id.durec_picture_edit_tab_crop) {
            pictureView.setMode(PictureEditView.MODE_CROP);
            updateTabs();
        }
    }

    private void updateTabs() {
        boolean crop = pictureView.getMode() == PictureEditView.MODE_CROP;
        mosaicTab.setSelected(!crop);
        cropTab.setSelected(crop);
        cropTools.setVisibility(crop ? View.VISIBLE : View.GONE);
    }

    void updateButtons() {
        updateTabs();
        saveButton.setEnabled(!isSaving);
    }

    void resetCropState() {
        cropButton.setSelected(false);
    }

    /**
     * On the crop tab a rectangle smaller than the picture is cut out; otherwise the picture is
     * saved as it is.
     */
    private void save() {
        Bitmap bitmap = pictureView.getBitmap();
        if (isSaving || bitmap == null) {
            return;
        }
        isSaving = true;
        loadingView.setVisibility(View.VISIBLE);
        pictureView.setEnabled(false);
        saveButton.setEnabled(false);
        String dir = EditPaths.getEditDir();
        String path = dir == null ? null : dir + File.separator
            + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_rmedited.jpg";
        Rect rect = pictureView.getCropRect();
        if (pictureView.getMode() == PictureEditView.MODE_CROP
            && (rect.width() != bitmap.getWidth() || rect.height() != bitmap.getHeight())) {
            BackgroundExecutor.runInBackground(new CropBitmapRunnable(this, bitmap, rect,
                rect.width(), rect.height(), path));
        } else {
            BackgroundExecutor.runInBackground(new SaveBitmapRunnable(this, path, bitmap));
        }
    }

    /**
     * The part r of src, scaled to outWidth x outHeight.
     */
    Bitmap cropBitmap(Bitmap src, Rect r, int outWidth, int outHeight) {
        Bitmap part = Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
        if (part.getWidth() == outWidth && part.getHeight() == outHeight) {
            return part;
        }
        return Bitmap.createScaledBitmap(part, outWidth, outHeight, true);
    }

    /**
     * Frees the source of a crop, unless the view still shows it (a failed save goes back to it).
     */
    void recycleCropSource(Bitmap src) {
        if (src != pictureView.getBitmap()) {
            src.recycle();
        }
    }

    /**
     * Runs off the main thread: writes the JPEG, has the media scanner list it, then closes the
     * screen, or on failure unlocks it for another try.
     */
    void saveBitmap(String path, Bitmap bitmap) {
        if (path != null
            && BitmapUtils.saveBitmap(new File(path), bitmap, Bitmap.CompressFormat.JPEG, 100) != null) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path},
                new String[]{"image/jpeg"}, null);
            runOnUiThread(new ToastRunnable(this, R.string.durec_picture_save_success));
            runOnUiThread(new FinishActivityRunnable(this));
        } else {
            runOnUiThread(new ToastRunnable(this, R.string.durec_picture_save_fail));
            runOnUiThread(new ResetStateRunnable(this));
        }
    }
}
