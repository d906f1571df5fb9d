/*
 * Owns the floating recording controls: a draggable center button, a circular menu of four
 * sub-action buttons around it, a close target and the floating camera, and routes menu clicks to
 * the RecorderController. getInstance builds one instance on the application context. show and
 * showDelayed post a ShowWindowTask that calls startRecord, which on first use gets the
 * controller, registers RecordCallback as its listener and places the center on screen. Recorder
 * events reach RecordCallback, which writes recordState and posts tasks that call back into
 * updateIcons, restoreWindow and the menu helpers. stopRecording tears everything down and clears
 * the singleton, so the next getInstance builds a fresh manager.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrabex.android.SplashActivity;
import com.melteza.duvideorecorder2018.DuRecorderApplication;
import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.report.ServiceReporter;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.PackageUtils;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.main.recorder.RecorderEventListener;
import com.melteza.duvideorecorder2018.main.recorder.RecorderController;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera.FloatingCameraManager;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.center.FloatingCenterView;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.closeview.CloseWindow;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.FloatingActionMenu;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.FloatingActionMenuBuilder;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.MenuAnchor;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.subaction.SubActionButton;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.menu.subaction.SubActionButtonBuilder;
import com.melteza.duvideorecorder2018.main.recorder.notification.RecordNotification;
import com.melteza.duvideorecorder2018.main.recorder.shake.ShakeDetector;

public class FloatingWindowManager {
  /**
   * The shared manager, created by getInstance and set back to null at the end of stopRecording.
   */
  private static FloatingWindowManager instance;
  /**
   * Always the application context, because getInstance passes context.getApplicationContext() to
   * the constructor.
   */
  final Context appContext;
  // 1 = idle, 2 = recording, 3 = paused
  int recordState = 1;
  private String tag;
  /**
   * Receives the report calls made for user actions and recorder outcomes throughout this class
   * and RecordCallback.
   */
  final FloatingWindowStats statusReporter;

  /**
   * Null until the first startRecord and again after stopRecording. startRecord does its
   * first-time setup only when this is null, and most recorder calls below check it before use.
   */
  RecorderController recordService = null;
  /**
   * Content of the second menu button; updateIcons switches it between a home icon when idle and a
   * stop icon otherwise.
   */
  CountdownBubble countdownView;
  FloatingActionMenu circleMenu;
  FloatingCenterView centerView;
  CloseWindow closeWindow;
  FloatingCameraManager cameraManager;
  /**
   * Camera toggle: loaded from RecordSettings in initCamera, flipped by toggleCamera, and written
   * back to RecordSettings in stopRecording.
   */
  boolean cameraEnabled;
  /**
   * Created only in startRecord's first-time branch, so it is null before that; updateIcons and
   * setAutoHide check for null before using it.
   */
  AutoFadeController autoHider;
  /**
   * One listener instance is shared by all four sub-action buttons set up in initMenu.
   */
  private View.OnClickListener itemClickListener = new ControlClickListener(this);
  private View.OnClickListener menuClickListener = new CenterClickListener(this);
  private BroadcastReceiver cameraStateReceiver = new CameraStateReceiver(this);
  /**
   * Added to the RecorderController in startRecord and removed in stopRecording; recorder events
   * reach this manager through it.
   */
  RecorderEventListener recordListener = new RecordCallback(this);
  private MoveListener centerListener = new EdgeSnapListener(this);
  public boolean enabled = true;
  ImageView recordIcon;
  private ImageView cameraIcon;
  private ImageView screenshotIcon;
  SubActionButton recordItem;
  SubActionButton extraItem;
  SubActionButton cameraItem;
  SubActionButton screenshotItem;
  private AutoHideListener centerTouchListener = new AutoHideController(this);

  /**
   * The camera-state receiver registered here is unregistered only by stopRecording.
   */
  private FloatingWindowManager(Context context) {
    this.appContext = context;
    this.statusReporter = new FloatingWindowStats(context);
    initComponents();
    registerCameraReceiver();
  }

  /**
   * Double-checked lazy creation. Only the first call's context matters, and only its application
   * context is kept; later calls ignore the argument.
   */
  public static FloatingWindowManager getInstance(Context context) {
    if (instance == null) {
      synchronized (FloatingWindowManager.class) {
        if (instance == null) {
          instance = new FloatingWindowManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public void show(boolean showCenter, String tag) {
    show(showCenter, false, tag);
  }

  public void show(boolean showCenter, boolean startRecording, String tag) {
    showDelayed(showCenter, startRecording, tag, 0);
  }

  // Show the floating window with a delay
  public void showDelayed(boolean showCenter, boolean startRecording, String tag, int delayMillis) {
    // Stores the tag. On Lollipop and later, posts a ShowWindowTask through BackgroundExecutor
    // after delayMillis, so startRecord runs in that task and not inside this call. show() passes
    // 0, which still defers the work to the posted task. On older releases nothing is shown and
    // only an error is logged.
    this.tag = tag;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      BackgroundExecutor.postDelayed(new ShowWindowTask(this, showCenter, startRecording), delayMillis);
    } else {
      Logger.error("FloatingWindowManager", "the sdk is not newer than LOLLIPOP so the float window can't display!");
    }
  }

  /**
   * Both checks are needed because hideWindow makes the center INVISIBLE without detaching it, so
   * an attached center can still be hidden.
   */
  public boolean isCenterShowing() {
    return centerView.isAttached() && centerView.isShowing();
  }

  public boolean isMenuShowing() {
    return circleMenu.isOpened();
  }

  public boolean isCameraRunning() {
    return cameraManager.isShowing();
  }

  /**
   * False before startRecord and after stopRecording, when recordService is null.
   */
  public boolean isRecording() {
    return recordService != null && recordService.isRecording();
  }

  /**
   * Stops and saves the recording (not a pause): shake-to-stop calls this.
   */
  public void stopRecord() {
    // Does nothing when the controller was never obtained or has already been released.
    if (recordService != null) {
      recordService.stopRecord();
    }
  }
  /**
   * Leaves the floating camera running; only hideWindow(true) stops it.
   */
  public void hide() {
    hideWindow(false);
  }

  /**
   * Closes the menu if it is shown and makes the center INVISIBLE while both stay in the window,
   * so a later refresh or resetPosition can bring them back without reattaching.
   */
  public void hideWindow(boolean forceStopCamera) {
    if (circleMenu.isShown()) {
      circleMenu.close(false);
    }
    centerView.setCenterVisibility(View.INVISIBLE);
    if (forceStopCamera && cameraManager.isShowing()) {
      cameraManager.stop();
    }
  }

  /**
   * Full teardown through stopRecording; after it, getInstance returns a new manager.
   */
  public void quit() {
    stopRecording();
  }

  // Init recording widget
  private void initComponents() {
    // initCenterView must run before initMenu, because initMenu anchors the menu to
    // centerView.anchorView.
    initCenterView();
    initMenu();
    initHelper();
    initCamera();
  }

  /**
   * The close target is created and shown at the bottom center as soon as the manager is built;
   * stopRecording dismisses it.
   */
  private void initHelper() {
    this.closeWindow = new CloseWindow(this.appContext);
    this.closeWindow.showAtBottomCenter();
  }

  /**
   * FloatingCameraManager is a shared instance. stopRecording releases it and nulls this field,
   * which is why teardown also clears the manager singleton.
   */
  private void initCamera() {
    this.cameraManager = FloatingCameraManager.getInstance(this.appContext);
    this.cameraEnabled = RecordSettings.getInstance(this.appContext).isCameraEnabled();
  }

  /**
   * The center starts INVISIBLE; it appears only when moveCenterTo sets it VISIBLE.
   */
  private void initCenterView() {
    this.centerView = new FloatingCenterView(this.appContext);
    this.centerView.setClickListener(this.menuClickListener);
    this.centerView.setMoveListener(this.centerListener);
    this.centerView.setAutoHideListener(this.centerTouchListener);
    this.centerView.setCenterVisibility(View.INVISIBLE);
  }

  /**
   * All four buttons come from one builder that keeps the same background and size. Each
   * setContentView call swaps in new content before build(), so every button gets its own icon.
   */
  private void initMenu() {
    Resources res = this.appContext.getResources();
    int buttonSize = res.getDimensionPixelSize(R.dimen.durec_sub_action_button_size);
    FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
    SubActionButtonBuilder itemBuilder = new SubActionButtonBuilder(this.appContext);
    itemBuilder.setBackgroundDrawable(res.getDrawable(R.drawable.durec_float_sub_button_bg_selector)).setLayoutParams(buttonLp);
    // The margins below inset the icon inside the button.
    FrameLayout.LayoutParams buttonContentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    int iconMarginSize = res.getDimensionPixelSize(R.dimen.durec_sub_action_button_content_margin);
    buttonContentLp.setMargins(iconMarginSize, iconMarginSize, iconMarginSize, iconMarginSize);
    this.recordIcon = new ImageView(this.appContext);
    this.countdownView = new CountdownBubble(this.appContext);
    this.cameraIcon = new ImageView(this.appContext);
    this.screenshotIcon = new ImageView(this.appContext);
    this.recordIcon.setImageResource(R.drawable.durec_float_rec_start_selector);
    this.cameraIcon.setImageResource(R.drawable.durec_float_camera_off_selector);
    this.screenshotIcon.setImageResource(R.drawable.durec_float_screenshot_selector);
    // Menu order is record, second button (home or stop via countdownView), camera, screenshot.
    this.recordItem = itemBuilder.setContentView(this.recordIcon, buttonContentLp).build();
    this.extraItem = itemBuilder.setContentView(this.countdownView, buttonContentLp).build();
    this.cameraItem = itemBuilder.setContentView(this.cameraIcon, buttonContentLp).build();
    this.screenshotItem = itemBuilder.setContentView(this.screenshotIcon, buttonContentLp).build();
    this.recordItem.setOnClickListener(this.itemClickListener);
    this.extraItem.setOnClickListener(this.itemClickListener);
    this.cameraItem.setOnClickListener(this.itemClickListener);
    this.screenshotItem.setOnClickListener(this.itemClickListener);
    // Edge value 1 is used only for the angles at build time; showWithCallback calls updateAngles
    // so the center's current edge replaces it before each opening.
    int[] angles = ScreenUtils.getMenuAngles(1);
    this.circleMenu = new FloatingActionMenuBuilder(this.appContext)
        .addSubAction(this.recordItem, this.recordItem.getLayoutParams().width, this.recordItem.getLayoutParams().height)
        .addSubAction(this.extraItem, this.extraItem.getLayoutParams().width, this.extraItem.getLayoutParams().height)
        .addSubAction(this.cameraItem, this.cameraItem.getLayoutParams().width,this.cameraItem.getLayoutParams().height)
        .addSubAction(this.screenshotItem, this.screenshotItem.getLayoutParams().width, this.screenshotItem.getLayoutParams().height)
        .setStartAngle(angles[0])
        .setEndAngle(angles[1])
        .setStateListener(new MenuStateListener(this))
        .setAnchor(new MenuAnchor(this.centerView.anchorView))
        .build();
  }

  /**
   * Runs from ShowWindowTask. On the first call it gets the controller, listens to it, creates the
   * fade controller, attaches the center at the right edge and vertical middle, optionally opens
   * the menu after 200 ms, may start the camera, and refreshes all icons (14 = 2|4|8). Later calls
   * only refresh the existing window and may reopen the menu or start the camera. Both paths
   * report service status, environment and a show event.
   */
  void startRecord(boolean showCenter, boolean startRecording) {
    if (this.recordService == null) {
      this.recordService = RecorderController.getInstance(this.appContext);
      this.recordService.addListener(this.recordListener);
      this.autoHider = new AutoFadeController(this);
      // Screen width minus the center window's width places it flush right; for example, 1080 −
      // 150 = 930. y is half the screen height, for example 1920 → 960.
      int favoritePos = ScreenUtils.getScreenWidth(this.appContext) - this.centerView.getWindowParams().width;
      int centerY = ScreenUtils.getScreenHeight(this.appContext) * 1 / 2;
      moveCenterTo(favoritePos, centerY);
      if (showCenter) {
        this.centerView.runDelayed(new ResetRunnable(this), 200);
      }
      // startRecording only starts the floating camera here, and only if it is not already
      // showing; it does not begin a recording.
      if (startRecording && !this.cameraManager.isShowing()) {
        this.cameraManager.start();
      }
      updateIcons(14);
    } else {
      Logger.debug("FloatingWindowManager", "the mServiceConnect is not null");
      if (this.recordService == null) {
        Logger.debug("FloatingWindowManager", "FloatingWindow is binding record service");
        return;
      } else {
        // The center is refreshed when idle, or when the setting keeps the window shown during
        // recording.
        if (this.recordState == 1 || AppSettings.isShowFloatWindow()) {
          this.centerView.refreshState();
        }
        // setAutoHide(false) starts the fade timer. Reopening the menu and starting the camera
        // happen only while the center is attached and visible.
        if (isCenterShowing()) {
          setAutoHide(false);
          // The menu is not reopened while it is mid-animation.
          if (showCenter && !this.circleMenu.isTransitioning()) {
            showWithoutCallback();
          }
          if (startRecording && !this.cameraManager.isShowing()) {
            this.cameraManager.start();
          }
        }
      }
    }
    ServiceReporter.getInstance(this.appContext).reportServiceStatus();
    ServiceReporter.getInstance(this.appContext).reportEnvironment();
    this.statusReporter.reportRecordShow();
  }

  /**
   * Order: stop the fade timer and receivers, detach from the controller and cancel any recording,
   * remove the window views, persist the camera toggle, release the camera, the controller and the
   * notification, stop the RecorderController service, then clear the singleton. When
   * recordService is null, nothing is torn down and only an error is logged.
   */
  final void stopRecording() {
    if (this.recordService != null) {
      this.autoHider.stopTimer();
      unregisterCameraReceiver();
      stopShakeDetection();
      this.recordService.removeListener(this.recordListener);
      this.recordService.cancelRecord();
      hideCenterView();
      this.closeWindow.dismiss();
      // The toggle is saved before the camera manager is released, so the next manager's
      // initCamera reads it back.
      RecordSettings.getInstance(this.appContext).setCameraEnabled(this.cameraEnabled);
      FloatingCameraManager.release();
      this.cameraManager = null;
      this.recordService.release();
      this.recordService = null;
      RecordNotification.getInstance(this.appContext).quit();
      this.appContext.stopService(new Intent(this.appContext, RecorderController.class));
      instance = null;
      this.statusReporter.reportLifetime();
      return;
    }
    if (this.recordService == null) {
      Logger.error("FloatingWindowManager", "quit failed because of mDuRecordService");
    }
  }

  /**
   * The menu is removed together with the center, and only when the center is attached, matching
   * moveCenterTo, which adds both.
   */
  private void hideCenterView() {
    if (this.centerView.isAttached()) {
      this.centerView.detach();
      this.circleMenu.removeFromWindow();
    }
  }

  /**
   * -1 is a sentinel: moveCenterTo then attaches the center with attachDefault instead of at
   * explicit coordinates.
   */
  final void resetPosition() {
    moveCenterTo(-1, -1);
  }

  /**
   * If the center is detached, this adds the menu and attaches the center (x == -1 selects
   * attachDefault). If it is already attached, x and y are ignored. Either way it resets the size
   * to the center dimension, makes the center visible and fades alpha to 1 over 400 ms. A docked
   * center is undocked first, and ConditionalMenuRunnable receives whether it was docked.
   */
  private void moveCenterTo(int x, int y) {
    if (this.centerView != null) {
      if (!this.centerView.isAttached()) {
        this.circleMenu.addToWindow(x, y);
        if (x == -1) {
          this.centerView.attachDefault();
        } else {
          this.centerView.attachAt(x, y);
        }
      }
      int centerSize = this.appContext.getResources().getDimensionPixelSize(R.dimen.durec_float_center_size);
      this.centerView.setCenterWidth(centerSize);
      this.centerView.setCenterHeight(centerSize);
      this.centerView.updateLayout();
      this.centerView.setCenterVisibility(View.VISIBLE);
      boolean snapped = this.centerView.isDocked();
      if (snapped) {
        this.centerView.setDocked(false);
      }
      ViewPropertyAnimator centerLayoutParams = this.centerView.animateCenter();
      centerLayoutParams
          .alpha(1.0f)
          .setDuration(400)
          .withEndAction(new ConditionalMenuRunnable(this, snapped))
          .start();
    }
  }

  /**
   * Acts on recordState: idle starts recording with the saved audio setting, recording pauses,
   * paused resumes. recordState is not changed here; RecordCallback sets it when the controller
   * reports onStart, onPause or onResume. Start leaves the menu open, while pause and resume close
   * it. The report calls run even when recordService is null.
   */
  final void onRecordButtonClick() {
    if (this.recordState == 1) {
      if (this.recordService != null) {
        this.recordService.setAudioEnabled(RecordSettings.getInstance(this.appContext).isAudioEnabled());
        this.recordService.startRecord();
        AppSettings.setHasRecorded(true);
      }
      this.statusReporter.reportRecordStart();
      // The foreground package name is reported with the start only when one is available.
      String topPackage = PackageUtils.getTopPackageName(DuRecorderApplication.getAppContext());
      if (!TextUtils.isEmpty(topPackage)) {
        this.statusReporter.reportAppStart(topPackage);
      }
    } else if (this.recordState == 2) {
      if (this.recordService != null) {
        this.recordService.pauseRecord();
      }
      closeMenu(true);
      this.statusReporter.reportPscClicked();
      this.statusReporter.reportRecordPause();
    } else if (this.recordState == 3) {
      if (this.recordService != null) {
        this.recordService.resumeRecord();
      }
      closeMenu(true);
      this.statusReporter.reportRucClicked();
      this.statusReporter.reportRecordContinue();
    }
  }

  /**
   * When idle, the second button opens SplashActivity (reported as local videos). In both
   * recording and paused states, it stops and saves the recording.
   */
  final void onHomeOrStopClick() {
    if (this.recordState == 1) {
      SplashActivity.launch(this.appContext, 0);
      closeMenu(true);
      this.statusReporter.reportLocalVideos();
    } else {
      if (this.recordService != null) {
        this.recordService.stopRecord();
      }
      closeMenu(true);
      this.statusReporter.reportRecordStop();
      String packageName = PackageUtils.getTopPackageName(DuRecorderApplication.getAppContext());
      if (!TextUtils.isEmpty(packageName)) {
        this.statusReporter.reportApp(packageName);
      }
    }
  }

  /**
   * Starts or stops the camera to match the new toggle. The camera icon is not changed here; only
   * updateIcons with bit 4 refreshes it.
   */
  final void toggleCamera() {
    this.cameraEnabled = !this.cameraEnabled;
    if (this.cameraEnabled) {
      this.cameraManager.start();
    } else {
      this.cameraManager.stop();
    }
    closeMenu(true);
    this.statusReporter.reportCacClicked();
    this.statusReporter.setCameraState(this.cameraEnabled);
  }

  /**
   * Hides the menu and center before capturing. They come back in RecordCallback.onScreenshot on
   * failure, or in ResumeWindowTask after saving. recordService is used without a null check.
   */
  final void takeScreenshot() {
    this.circleMenu.setVisibility(View.INVISIBLE);
    this.centerView.setCenterVisibility(View.INVISIBLE);
    this.recordService.captureScreen();
    this.statusReporter.reportScreenshot();
  }

  /**
   * Runs updateIcons later through DeferredStateRunnable on BackgroundExecutor, not in the caller.
   */
  void scheduleIconUpdate(int flag) {
    BackgroundExecutor.post(new DeferredStateRunnable(this, flag));
  }

  // flag bits: 2 = record icon, 4 = camera icon, 8 = second menu button
  void updateIcons(int flag) {
    // 14 = 2|4|8 refreshes all three parts, while a flag of 4 touches only the camera icon.
    if ((flag & 2) == 2) {
      if (this.recordState == 2) {
        this.recordIcon.setImageResource(R.drawable.durec_float_rec_pause_selector);
        this.centerView.showTimer();
        this.centerView.setPaused(false);
      } else if (this.recordState == 1) {
        this.recordIcon.setImageResource(R.drawable.durec_float_rec_start_selector);
        this.centerView.hideTimer();
        this.centerView.setPaused(false);
      } else if (this.recordState == 3) {
        this.recordIcon.setImageResource(R.drawable.durec_float_rec_continue_selector);
        this.centerView.showTimer();
        this.centerView.setPaused(true);
      }
    }
    if ((flag & 4) == 4) {
      if (this.cameraEnabled) {
        this.cameraIcon.setImageResource(R.drawable.durec_float_camera_on_selector);
      } else {
        this.cameraIcon.setImageResource(R.drawable.durec_float_camera_off_selector);
      }
    }
    // Home when idle; stop when recording or paused.
    if ((flag & 8) == 8) {
      if (this.recordState == 1) {
        this.countdownView.showHomeIcon();
      } else {
        this.countdownView.showStopIcon();
      }
    }
    // Every call, whatever the flag, restarts the fade timer once startRecord has created
    // autoHider.
    if (this.autoHider != null) {
      this.autoHider.startTimer();
    }
  }

  /**
   * Registered through LocalBroadcastManager, so it only receives broadcasts sent within this
   * process.
   */
  private void registerCameraReceiver() {
    IntentFilter intentFilter = new IntentFilter("com.melteza.duvideorecorder2018.action.CAMERA_STATE_CHANGED");
    LocalBroadcastManager.getInstance(this.appContext)
        .registerReceiver(this.cameraStateReceiver, intentFilter);
  }

  private void unregisterCameraReceiver() {
    LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(this.cameraStateReceiver);
  }

  /**
   * Shake detection starts only when isShakeToStop is set.
   */
  final void startShakeDetection() {
    if (AppSettings.isShakeToStop()) {
      ShakeDetector.start();
    }
  }

  /**
   * Stops unconditionally, even when startShakeDetection skipped starting because the setting was
   * off.
   */
  final void stopShakeDetection() {
    ShakeDetector.stop();
  }

  private void showWithoutCallback() {
    showWithCallback(null);
  }

  /**
   * Does nothing if the menu is already open. Radius and angles are recomputed for the current
   * edge. If snapToEdge starts a move, running the callback and opening are left to
   * CompletionCallback; otherwise the callback runs now and the menu opens with animation.
   */
  void showWithCallback(Runnable callback) {
    if (!isMenuShowing()) {
      updateRadius();
      updateAngles();
      if (!snapToEdge(new CompletionCallback(this, callback))) {
        if (callback != null) {
          callback.run();
        }
        this.circleMenu.open(true);
      }
    }
  }

  // Moves the center button away from the screen edge so the open menu fits; returns true if it moves
  private boolean snapToEdge(AnimationEndCallback callback) {
    Context context = this.appContext;
    int menuRadius = this.circleMenu.getRadius();
    WindowManager.LayoutParams centerLp = this.centerView.getWindowParams();
    int centerViewRadius = (int) (((float) this.centerView.getSize()) / 2.0f);
    // Works in center coordinates: window x/y plus half the center size. Example: menu radius 200
    // and center size 100 give a buffer of 250. On edge 0 or 3 with centerX 80, the window x
    // animates to 250 − 50 = 200, putting the center 250 from the left.
    int bufferRadius = menuRadius + centerViewRadius;
    int centerX = centerLp.x + centerViewRadius;
    int centerY = centerLp.y + centerViewRadius;
    int edge = this.centerView.getEdge();
    // Edges 0 and 3 are corrected horizontally and all other edges vertically, so only one axis
    // ever moves. A center already at least a buffer away from both screen limits returns false.
    if (edge == 0 || edge == 3) {
      if (centerX < bufferRadius) {
        this.centerView.animateToX(bufferRadius - centerViewRadius, callback);
        return true;
      } else if (centerX > ScreenUtils.getScreenWidth(context) - bufferRadius) {
        this.centerView.animateToX((ScreenUtils.getScreenWidth(context) - bufferRadius) - centerViewRadius, callback);
        return true;
      }
    } else if (centerY < bufferRadius) {
      this.centerView.animateToY(bufferRadius - centerViewRadius, callback);
      return true;
    } else if (centerY > ScreenUtils.getScreenHeight(context) - bufferRadius) {
      this.centerView.animateToY((ScreenUtils.getScreenHeight(context) - bufferRadius) - centerViewRadius, callback);
      return true;
    }
    return false;
  }

  void closeMenu(boolean immediate) {
    this.circleMenu.close(immediate);
  }

  /**
   * Start and end angles are taken from the center's current edge each time.
   */
  final void updateAngles() {
    int[] angles = ScreenUtils.getMenuAngles(this.centerView.getEdge());
    if (this.circleMenu != null) {
      this.circleMenu.setStartAngle(angles[0]);
      this.circleMenu.setEndAngle(angles[1]);
    }
  }

  /**
   * The radius is reread from resources each time the menu opens.
   */
  final void updateRadius() {
    this.circleMenu.setRadius(ScreenUtils.getMenuRadius(this.appContext.getResources()));
  }

  /**
   * Edge 0 counts as the default; any other edge triggers snapToDefaultEdge.
   */
  final void restoreCenter() {
    if (this.centerView.getEdge() != 0) {
      this.centerView.snapToDefaultEdge();
    }
  }
  /**
   * Does nothing until startRecord has created autoHider. true stops the timer and clears the
   * faded state; false starts the timer.
   */
  final void setAutoHide(boolean hide) {
    if (this.autoHider != null && this.centerView != null && this.circleMenu != null) {
      if (hide) {
        this.autoHider.stopTimer();
        this.autoHider.setFaded(false);
      } else {
        this.autoHider.startTimer();
      }
    }
  }

}
