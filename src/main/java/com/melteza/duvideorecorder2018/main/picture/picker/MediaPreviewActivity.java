/*
 * Shows a full-screen pager of image paths passed in the launch intent, with a toolbar on top and
 * a share, delete and edit bar below that slide out together on a toggle. MediaPreviewFragment
 * holds the paths and the current index; getCurrentPath reads them and supplies the path that the
 * title, share, edit and delete actions work on. In onStart it hides the app's centered floating
 * window when not recording, and in onStop it shows the window again. When the source is the
 * notification or the picture editor, destroying it may prompt for a rating.
 */
package com.melteza.duvideorecorder2018.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.BaseActivity;
import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.picture.picker.fragment.MediaPreviewFragment;
import com.melteza.duvideorecorder2018.main.rate.RateHelper;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.FloatingWindowManager;
import com.melteza.duvideorecorder2018.report.event.EventTracker;

import java.util.ArrayList;

public class MediaPreviewActivity extends BaseActivity {

    /**
     * Both views are package-visible so the animator listeners can change their visibility.
     */
    Toolbar toolbar;
    LinearLayout optionLayout;
    /**
     * height of toolbar
     */
    private static float toolbarHeight;
    MediaPreviewFragment previewFragment;
    private TextView titleView;
    /**
     * Whether the floating camera window was running at onStart, passed back when the window is
     * shown again in onStop.
     */
    private boolean floatingWindowVisible = false;
    private String fromSource;

    @Override
    protected void onStart() {
        super.onStart();
        // The centered floating window is hidden only when no recording is in progress; during a
        // recording it stays.
        floatingWindowVisible = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCameraRunning();
        if (!FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecording() && FloatingWindowManager
                .getInstance(DuRecorderApplication.getAppContext()).isCenterShowing()) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).hideWindow(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shows the floating window only when not recording and it is not already centered and
        // showing, passing the camera state captured in onStart.
        if (!FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecording() && !FloatingWindowManager
                .getInstance(DuRecorderApplication.getAppContext()).isCenterShowing()) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).show(false, floatingWindowVisible, "image_preview");
        }
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window has
        // no status bar from its first layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // This one distance slides the toolbar up and the option bar down; it must be read before
        // any animation runs.
        toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.durec_main_tool_bar_height);
        setContentView(R.layout.durec_picture_preview);
        // Starts at the first item when current_item is absent.
        int currentItem = getIntent().getIntExtra("current_item", 0);

        ArrayList<String> paths = getIntent().getStringArrayListExtra("mediaItems");
        setupToolbar();
        setupOptionLayout();
        // The field starts null on every new instance, so each onCreate adds a new fragment;
        // onSaveInstanceState drops saved fragments, so no restored copy sits beside it.
        if (previewFragment == null) {
            previewFragment = MediaPreviewFragment.newInstance(paths, currentItem);
            previewFragment.setToggleListener(new PreviewToggleClickListener(this));
            getSupportFragmentManager().beginTransaction().add(R.id.container, previewFragment).commit();
        }


        fromSource = getIntent().getStringExtra("from");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.durec_preview_toolbar);
        toolbar.setBackgroundResource(R.color.durec_preview_toolbar_bg);
        titleView = (TextView) toolbar.findViewById(R.id.__picker_title);
        toolbar.findViewById(R.id.__picker_back).setOnClickListener(new PreviewBackClickListener(this));
    }

    /**
     * The option listeners are created as fields before onCreate runs; they only store this
     * activity and read its state when clicked.
     */
    private View.OnClickListener shareListener = new PreviewShareClickListener(this);


    private View.OnClickListener deleteListener = new PreviewDeleteClickListener(this);

    private View.OnClickListener editListener = new PreviewEditClickListener(this);

    private void setupOptionLayout() {
        optionLayout = (LinearLayout) findViewById(R.id.durec_option_layout);
        optionLayout.findViewById(R.id.durec_picture_share).setOnClickListener(shareListener);
        optionLayout.findViewById(R.id.durec_picture_delete).setOnClickListener(deleteListener);
        optionLayout.findViewById(R.id.durec_picture_edit).setOnClickListener(editListener);
    }

    /**
     * Returns the path at the fragment's current index, or an empty string when the fragment has
     * no paths: paths [a, b] with index 1 give b.
     */
    final String getCurrentPath() {
        int currentItem = previewFragment.getCurrentIndex();
        // get current path
        String path = "";
        if (previewFragment.getPaths() != null && previewFragment.getPaths().size() > 0) {
            path = (String) previewFragment.getPaths().get(currentItem);
        }
        return path;
    }


    @Override
    public String getActivityAlias() {
        return "图片预览页面";
    }

    public void updateTitle() {
        String currentPath = getCurrentPath();
        if (!TextUtils.isEmpty(currentPath)) {
            // Takes the file name between the last slash and the last dot: /sdcard/pics/img_01.jpg
            // gives img_01.
            String title = currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.lastIndexOf("."));
            titleView.setText(title);
        }
    }


    /**
     * Toggle toolbar and option layout appearing and dismissing.
     */
    public void toggleOptions() {
        // The option bar's visibility stands for both views, since hide and show always animate
        // them together.
        if (optionLayout.getVisibility() == View.VISIBLE) {
            hideOptions();
        } else {
            showOptions();
        }
    }

    private void hideOptions() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides the toolbar up and the option bar down by the toolbar height, both over 300 ms;
        // when the toolbar's slide ends, its listener sets it to GONE.
        Animator toolbarAnimator = createTranslateAnimator(toolbar, 0, -toolbarHeight);
        toolbarAnimator.addListener(new HideToolbarAnimatorListener(this));

        Animator optionAnimator = createTranslateAnimator(optionLayout, 0, toolbarHeight);
        optionAnimator.addListener(new HideOptionLayoutAnimatorListener(this));

        animatorSet.playTogether(toolbarAnimator, optionAnimator);
        animatorSet.start();
    }

    private void showOptions() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The reverse of hideOptions: both views move from their off-screen offsets back to 0,
        // with a show listener on each animator.
        Animator toolbarAnimator = createTranslateAnimator(toolbar, -toolbarHeight, 0);
        toolbarAnimator.addListener(new ShowToolbarAnimatorListener(this));

        Animator optionAnimator = createTranslateAnimator(optionLayout, toolbarHeight, 0);
        optionAnimator.addListener(new ShowOptionLayoutAnimatorListener(this));

        animatorSet.playTogether(optionAnimator, toolbarAnimator);
        animatorSet.start();
    }

    private ObjectAnimator createTranslateAnimator(View view, float startValue, float endValue) {
        // TRANSLATION_Y moves the drawn view without changing the layout, so other views keep
        // their places.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startValue, endValue);
        animator.setDuration(300);
        return animator;
    }

    @Override protected void onDestroy() {
        if (previewFragment != null) {
            // Clearing the toggle listener drops the fragment's path back to this activity through
            // PreviewToggleClickListener.
            previewFragment.setToggleListener(null);
        }
        super.onDestroy();

        if (TextUtils.equals(fromSource, "notification")
                || TextUtils.equals(fromSource, "pictureEdit")) {
            RateHelper.showIfNeeded(DuRecorderApplication.getAppContext());
        }
    }

    final void trackEditImage() {
        EventTracker.getInstance().trackEvent("local_images", "edit_image", null);
    }

    final void trackShareImage() {
        EventTracker.getInstance().trackEvent("local_images", "share_image", "preview");
    }

    /**
     * The delete events come in order: delete_image when the dialog is confirmed, then
     * delete_image_success or delete_image_fail from the background delete.
     */
    final void trackDeleteImage() {
        EventTracker.getInstance().trackEvent("local_images", "delete_image", "preview");
    }

    final void trackDeleteSuccess() {
        EventTracker.getInstance().trackEvent("local_images", "delete_image_success", null);
    }

    final void trackDeleteFail() {
        EventTracker.getInstance().trackEvent("local_images", "delete_image_fail", null);
    }
}
