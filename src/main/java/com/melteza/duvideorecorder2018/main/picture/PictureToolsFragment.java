/*
 * Tools page that starts picture stitching, mosaic, cropping and video trimming. A tap on a tool
 * first runs an interstitial ad set up from that tool's AppConfig flags and unit ids, and records
 * which tool was tapped. When the ad closes, the matching media picker opens and the choice is
 * reported. Each picker is started from the host activity with its own request code.
 * onPickerResult must then be called from the host's onActivityResult to send the chosen files to
 * the stitch, edit or trim screen.
 */
package com.melteza.duvideorecorder2018.main.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melteza.duvideorecorder2018.BaseFragment;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.ad.AppConfig;
import com.melteza.duvideorecorder2018.ad.InterstitialAdManager;
import com.melteza.duvideorecorder2018.report.event.EventTracker;
import com.melteza.duvideorecorder2018.main.picture.picker.MediaPickerBuilderFactory;
import com.melteza.duvideorecorder2018.main.utils.VideoActionHelper;

import java.util.ArrayList;

public class PictureToolsFragment extends BaseFragment implements View.OnClickListener, InterstitialAdManager.OnAdInterstitialListener {

    /**
     * The view is inflated once and kept, so a fragment that is created again reuses the same view
     * tree.
     */
    private View rootView;

    private View stitchButton;
    private View blurButton;
    private View cropButton;
    private View cutButton;

    /**
     * Records which tool's ad is running: 113 stitch, 114 mosaic, 115 crop, 116 trim. onAdClosed
     * reads it to choose the picker.
     */
    private int adClick;

    @Override
    public void onClick(View v) {
        // Each branch uses the shared daily show limits but its own enable flags and unit ids. A
        // view that matches none of them leaves adClick unchanged and shows no ad.
        Context mContext = v.getContext();
        AppConfig mAppConfig = AppConfig.getInstance(mContext);
        if (v == cutButton) {
            adClick = 116;
            InterstitialAdManager mInterstitialAdManager = new InterstitialAdManager(mContext, this);
            mInterstitialAdManager.setMaxShowCountAdmob(mAppConfig.getMaxShowOfDayAdmob());
            mInterstitialAdManager.setMaxShowCountFan(mAppConfig.getMaxShowOfDayFan());
            mInterstitialAdManager.setEnableAdmob(mAppConfig.isAMInterTrimBefore());
            mInterstitialAdManager.setEnableFan(mAppConfig.isFBInterTrimBefore());
            mInterstitialAdManager.setAdmobUnitId(mAppConfig.getAMInterTrimBefore());
            mInterstitialAdManager.setFanUnitId(mAppConfig.getFBInterTrimBefore());
            mInterstitialAdManager.show();
        } else if (v == stitchButton) {
            adClick = 113;
            InterstitialAdManager mInterstitialAdManager = new InterstitialAdManager(mContext, this);
            mInterstitialAdManager.setMaxShowCountAdmob(mAppConfig.getMaxShowOfDayAdmob());
            mInterstitialAdManager.setMaxShowCountFan(mAppConfig.getMaxShowOfDayFan());
            mInterstitialAdManager.setEnableAdmob(mAppConfig.isLiveAMInterStitchBefore());
            mInterstitialAdManager.setEnableFan(mAppConfig.isFBInterStitchBefore());
            mInterstitialAdManager.setAdmobUnitId(mAppConfig.getAMInterStitchBefore());
            mInterstitialAdManager.setFanUnitId(mAppConfig.getFBInterStitchBefore());
            mInterstitialAdManager.show();
        } else if (v == blurButton) {
            adClick = 114;
            InterstitialAdManager mInterstitialAdManager = new InterstitialAdManager(mContext, this);
            mInterstitialAdManager.setMaxShowCountAdmob(mAppConfig.getMaxShowOfDayAdmob());
            mInterstitialAdManager.setMaxShowCountFan(mAppConfig.getMaxShowOfDayFan());
            mInterstitialAdManager.setEnableAdmob(mAppConfig.isLiveAMInterBlurBefore());
            mInterstitialAdManager.setEnableFan(mAppConfig.isFBInterBlurBefore());
            mInterstitialAdManager.setAdmobUnitId(mAppConfig.getAMInterBlurBefore());
            mInterstitialAdManager.setFanUnitId(mAppConfig.getFBInterBlurBefore());
            mInterstitialAdManager.show();
        } else if (v == cropButton) {
            adClick = 115;
            InterstitialAdManager mInterstitialAdManager = new InterstitialAdManager(mContext, this);
            mInterstitialAdManager.setMaxShowCountAdmob(mAppConfig.getMaxShowOfDayAdmob());
            mInterstitialAdManager.setMaxShowCountFan(mAppConfig.getMaxShowOfDayFan());
            mInterstitialAdManager.setEnableAdmob(mAppConfig.isAMInterCropBefore());
            mInterstitialAdManager.setEnableFan(mAppConfig.isFBInterCropBefore());
            mInterstitialAdManager.setAdmobUnitId(mAppConfig.getAMInterCropBefore());
            mInterstitialAdManager.setFanUnitId(mAppConfig.getFBInterCropBefore());
            mInterstitialAdManager.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent; the container attaches the returned view itself.
            rootView = inflater.inflate(R.layout.durec_picture_tools, null);
            initViews();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        ViewGroup rootParent = (ViewGroup) rootView.getParent();
        if (rootParent != null) {
            rootParent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        stitchButton = rootView.findViewById(R.id.durec_stitch_picture);
        stitchButton.setOnClickListener(this);
        blurButton = rootView.findViewById(R.id.durec_blur_picture);
        blurButton.setOnClickListener(this);
        cropButton = rootView.findViewById(R.id.durec_crop_picture);
        cropButton.setOnClickListener(this);
        cutButton = rootView.findViewById(R.id.durec_cut_video);
        cutButton.setOnClickListener(this);
    }

    @Override
    public void onAdClosed() {
        // Picker launch happens only here, after the ad closes. For example, crop sets 115, which
        // calls launchEditPicker(2), which uses request code 1, and onPickerResult then opens the
        // editor with function 1.
        switch (adClick) {
            case 113:
                launchStitchPicker();
                reportStitchEvent();
                break;
            case 114:
                launchEditPicker(1);
                reportMosaicEvent();
                break;
            case 115:
                launchEditPicker(2);
                reportCropEvent();
                break;
            case 116:
                launchCropPicker();
                reportTrimEvent();
                break;
        }
    }

    private void launchStitchPicker() {
        // Stitching allows up to 10 pictures and uses request code 2.
        MediaPickerBuilderFactory.newBuilder().setShowCamera(false).setMaxCount(10).setShowGif(false).setPreviewEnabled(false).startForResult(getActivity(), 2);
    }

    private void launchEditPicker(int mode) {
        // The editor tab index is also the request code: mode 1 (mosaic) gives 0 and mode 2 (crop)
        // gives 1. Any other mode falls back to 0.
        int tabIndex = 0;
        if (mode == 1) {
            tabIndex = 0;
        } else if (mode == 2) {
            tabIndex = 1;
        }
        MediaPickerBuilderFactory.newBuilder().setShowCamera(false).setMaxCount(1).setShowGif(false).setPreviewEnabled(false).startForResult(getActivity(), tabIndex);
    }

    private void launchCropPicker() {
        // Shows videos and uses request code 3, so onPickerResult sends the first chosen file to
        // the video cutter.
        MediaPickerBuilderFactory.newBuilder().setShowCamera(false).setMaxCount(0).setShowVideo(true).setPreviewEnabled(false).startForResult(getActivity(), 3);
    }

    private void reportStitchEvent() {
        EventTracker.getInstance().sendEvent("local_images", "stitch_image", "tool");
    }

    private void reportMosaicEvent() {
        EventTracker.getInstance().sendEvent("image_edit", "mosaics_image", null);
    }

    private void reportCropEvent() {
        EventTracker.getInstance().sendEvent("image_edit", "crop_image", null);
    }

    private void reportTrimEvent() {
        EventTracker.getInstance().sendEvent("local_details", "trim_enter", "tool");
    }

    @Override
    public String getPageName() {
        // Fixed page name for this screen.
        return "编辑工具页面";
    }

    /**
     * The pickers are started from the host activity, so their results reach the host's
     * onActivityResult, which hands them here. Codes 0 (mosaic) and 1 (crop) open the editor on
     * that tab, 2 the stitch screen, 3 the trim screen. Returns whether the code was one of these.
     */
    public static boolean onPickerResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Codes outside 0–3 belong to other callers, so false lets the host handle them.
        if (requestCode < 0 || requestCode > 3) {
            return false;
        }
        // A null intent and a missing list are both handled as "nothing chosen".
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("SELECTED_PHOTOS");
        // Cancel or an empty choice still returns true: the result belonged to this page, even
        // though nothing opens.
        if (resultCode != Activity.RESULT_OK || paths == null || paths.isEmpty()) {
            return true;
        }
        if (requestCode == 2) {
            PictureCompositionActivity.start(activity, paths, "pictureTools");
        } else if (requestCode == 3) {
            VideoActionHelper.openVideoCutter(activity, paths.get(0));
        } else {
            // Codes 0 and 1 are passed on as "function", so the editor opens on the matching tab
            // with only the first chosen path.
            Intent intent = new Intent(activity, PictureEditActivity.class);
            intent.putExtra("function", requestCode);
            intent.putExtra("path", paths.get(0));
            activity.startActivity(intent);
        }
        return true;
    }

}
