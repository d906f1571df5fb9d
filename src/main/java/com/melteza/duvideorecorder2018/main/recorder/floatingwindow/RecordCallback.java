/*
 * Receives recorder events for FloatingWindowManager. Each lifecycle callback first sets the
 * manager's recordState directly, then posts a task on BackgroundExecutor that updates the icons
 * and window. The tasks and helpers here reach back through the manager field to its views and
 * reporter. windowKeptShown carries the show-while-recording choice from the start task to
 * restoreWindow on stop or error. Screenshot, rotation, permission, reset and low-storage events
 * act on the window directly.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.prefs.AppSettings;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;
import com.melteza.duvideorecorder2018.main.recorder.RecorderEventListener;
import com.melteza.duvideorecorder2018.main.settings.FeedbackDialog;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.screenshot.ScreenshotSaver;
import com.melteza.duvideorecorder2018.media.info.DuVideoFileInfo;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.ToastUtils;
import com.melteza.duvideorecorder2018.util.ScreenUtils;

import java.io.File;
import java.util.Locale;

class RecordCallback implements RecorderEventListener {
  final FloatingWindowManager manager;
  /**
   * Set by RecordStartedTask from isShowFloatWindow when recording starts; restoreWindow reads it.
   */
  boolean windowKeptShown;

  RecordCallback(FloatingWindowManager owner) {
    this.manager = owner;
  }

  @Override
  public void onRecordRestart() {
  }

  @Override
  public void onScreenshot(Bitmap result) {
    // On failure this re-shows the menu and center that takeScreenshot hid; on success ResumeWindowTask
    // does so after saving.
    if (result == null) {
      Logger.error("FloatingWindowManager", "截图失败， result = null");
        this.manager.countdownView.onScreenshotFailed();
        this.manager.circleMenu.setVisibility(View.VISIBLE);
        this.manager.centerView.setCenterVisibility(View.VISIBLE);
      return;
    }
      ScreenshotSaver.save(this.manager.appContext, result, new ResumeWindowTask(this));
  }

  @Override
  public void onStart() {
    this.manager.recordState = 2;
    BackgroundExecutor.post(new RecordStartedTask(this));
    this.manager.startShakeDetection();
    this.manager.statusReporter.reportRecordQuality();
  }

  @Override
  public void onFinished(int reason, String filePath, long duration) {
    this.manager.recordState = 1;
    BackgroundExecutor.post(new RecordStoppedTask(this, reason, filePath, duration));
  }

  /**
   * Called after a stop or error. If the window stayed up while recording, it is only refreshed.
   * Otherwise resetPosition re-shows it, attaching it at the default position if it is detached.
   */
  final void restoreWindow() {
    if (this.windowKeptShown) {
      this.manager.centerView.refreshState();
    } else {
      this.manager.resetPosition();
    }
  }

  /**
   * One-time guide: the preference is cleared before the dialog is built, so it appears at most
   * once.
   */
  final void showEmojiDialog() {
    if (AppSettings.isShowSettingsDialogGuide()) {
      AppSettings.setShowSettingsDialogGuide(false);
      ConfirmDialog dialog = new ConfirmDialog(this.manager.appContext);
      dialog.setTitle(null);
      dialog.setCanceledOnTouchOutside(true);
      View view = LayoutInflater.from(this.manager.appContext).inflate(R.layout.durec_emoji_dialog_layout, null);
      TextView title = (TextView) view.findViewById(R.id.emoji_title);
      title.setTextColor(this.manager.appContext.getResources().getColor(R.color.durec_colorPrimary));
      TextView emojiMsg = (TextView) view.findViewById(R.id.emoji_message);
      ImageView emojiIcon = (ImageView) view.findViewById(R.id.emoji_icon);
      title.setText(R.string.durec_guide_shake_dialog_title);
      emojiMsg.setText(R.string.durec_guide_shake_dialog_msg);
      emojiIcon.setImageResource(R.drawable.durec_shake_dialog_icon);
      dialog.setView(view);
      dialog.setPositiveButton(R.string.durec_common_ok, new ShakeDialogOkListener(this));
      dialog.showDialog();
      this.manager.statusReporter.reportShakeDialogShown();
    }
  }

  /**
   * Stores the file's last-modified time as its creation time; a write failure is only printed.
   */
  void readVideoInfo(String filePath) {
    File file = new File(filePath);
    DuVideoFileInfo fileInfo = new DuVideoFileInfo();
    fileInfo.setCreateTime(file.lastModified());
    try {
      DuVideoFileInfo.write(file, fileInfo, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * USER_PRESENT is broadcast after the user unlocks the device; each call registers a new
   * receiver.
   */
  final void registerUserPresentReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.USER_PRESENT");
    this.manager.appContext.registerReceiver(new UserPresentReceiver(this), filter);
  }

  final void showStringToast(int resId) {
    showToast(this.manager.appContext.getString(resId));
  }

  private void showToast(String text) {
    ToastUtils.show(this.manager.appContext, text);
  }

  final void showFeedback() {
    new FeedbackDialog(this.manager.appContext).show();
  }

  @Override
  public void onPause() {
    this.manager.recordState = 3;
    BackgroundExecutor.post(new RecordPausedTask(this));
  }

  @Override
  public void onResume() {
    this.manager.recordState = 2;
    BackgroundExecutor.post(new HideIfVisibleTask(this));
  }

  @Override
  public void onStop() {
    this.manager.recordState = 1;
    BackgroundExecutor.post(new ShowMenuTask(this));
  }

  @Override
  public void onTick(long time) {
    BackgroundExecutor.post(new TickTask(this, time));
  }

  void setElapsedTime(long time) {
    this.manager.centerView.setTime(time);
  }

  @Override
  public void onError(int errorCode) {
    this.manager.recordState = 1;
    BackgroundExecutor.post(new StopErrorTask(this, errorCode));
  }

  @Override
  public void onReset() {
    this.manager.hide();
  }

  @Override
  public void onPermissionResult(int result) {
    if (result != 0) {
        this.manager.centerView.setCenterVisibility(View.VISIBLE);
        this.manager.circleMenu.setVisibility(View.VISIBLE);
        this.manager.autoHider.startTimer();
    }
  }

  @Override
  public void onStorageLow() {
    this.manager.hide();
  }

  @Override
  public void onRotationChanged(int orientation, int cameraOrientation) {
    Logger.debug("FloatingWindowManager", "orientation changed");
    // Skipped while the center does not exist. Otherwise the menu is closed, and a showing camera
    // gets the new camera orientation.
    if (this.manager.centerView != null) {
      repositionAfterRotate(orientation);
        this.manager.circleMenu.close(false);
      if (this.manager.cameraManager != null && this.manager.cameraManager.isShowing()) {
          this.manager.cameraManager.setOrientation(cameraOrientation);
      }
    }
  }

  private void repositionAfterRotate(int orientation) {
    // x = screen width minus the center size, placing it at the right edge; y is half the screen
    // height for every orientation value.
    int favoritePos = ScreenUtils.getScreenWidth(this.manager.appContext) - this.manager.centerView.getSize();
    int centerY = (orientation == 0 || orientation == 2) ? (ScreenUtils.getScreenHeight(this.manager.appContext) * 1) / 2 : (ScreenUtils.getScreenHeight(this.manager.appContext) * 1) / 2;
    // Only an attached, showing center is moved. It goes transparent now, and RelocateTask moves
    // it and fades it back 500 ms later.
    if (this.manager.centerView.isAttached() && this.manager.centerView.isShowing()) {
        this.manager.centerView.setCenterAlpha(0.0f);
      BackgroundExecutor.postDelayed(new RelocateTask(this, favoritePos, centerY), 500);
    }
  }

  @Override
  public void onLocaleChanged(Locale locale) {
  }
}
