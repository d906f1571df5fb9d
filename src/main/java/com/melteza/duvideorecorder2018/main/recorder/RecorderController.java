/*
 * Process-wide singleton that drives screen recording and fans out its events. It owns a
 * ScreenRecordController, registers itself as its RecordListener and relays each recording
 * callback to a list of RecorderEventListener objects. Every pass over that list, here and in the
 * helper classes of this package, locks the list itself. Start, stop, pause and resume go through
 * synchronized methods that check the recorder's state first. It also tracks display rotation and
 * locale. A screen-off receiver is registered when a restart is scheduled and dropped when
 * recording stops, finishes or fails. release() tears all of this down and clears the singleton.
 */
package com.melteza.duvideorecorder2018.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog.FloatingWindow;
import com.melteza.duvideorecorder2018.main.recorder.floatingwindow.dialog.LowSpaceWarning;
import com.melteza.duvideorecorder2018.main.utils.LocalVideoFiles;
import com.melteza.duvideorecorder2018.media.RecordListener;
import com.melteza.duvideorecorder2018.media.RecordSettings;
import com.melteza.duvideorecorder2018.media.ScreenRecordController;
import com.melteza.duvideorecorder2018.media.ScreenshotCapturer;
import com.melteza.duvideorecorder2018.ui.ToastUtils;
import com.melteza.duvideorecorder2018.util.FreeSpaceChecker;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.StorageState;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RecorderController implements RecordListener {
    /**
     * Created lazily by getInstance and reset to null by release, so the next getInstance call
     * runs init again.
     */
    private static RecorderController instance = null;

    private final Context context;
    /**
     * Insertion order is dispatch order; OrientationWatcher and ScreenshotCallback also
     * synchronize on this list before iterating it.
     */
    final List<RecorderEventListener> listeners;

    /**
     * Set to null by release; startRecord, stopRecord, pauseRecord, resumeRecord and
     * setAudioEnabled use it without a null check, so they must not be called after release.
     */
    ScreenRecordController recorder;
    private FloatingWindow floatingWindow;
    private RecordSettings settings;
    private Locale locale;
    /**
     * Last rotation announced to listeners, written by both OrientationWatcher and
     * onConfigurationChanged so the same rotation is announced once even when both paths see it.
     */
    int lastRotation;
    Display display;

    /**
     * configureRecorder sets this to 3 for a portrait screen and 2 otherwise, and saves it to
     * RecordSettings.
     */
    private int recordOrientation;
    /**
     * Last Configuration.orientation seen; onConfigurationChanged compares against it to detect a
     * real change.
     */
    private int screenOrientation;

    private OrientationWatcher orientationWatcher;
    private ScreenshotCapturer screenshotter;

    private BroadcastReceiver screenOffReceiver;
    private BroadcastReceiver languageReceiver;

    /**
     * Receivers are only created here and registered later; init runs last because it needs
     * context and the receiver fields.
     */
    private RecorderController(Context context) {
        this.listeners = new ArrayList<>();
        this.recordOrientation = 0;
        this.screenOrientation = 0;
        this.screenOffReceiver = new ScreenOffReceiver(this);
        this.languageReceiver = new LanguageReceiver(this);

        this.context = context;

        this.init();
    }

    /**
     * A listener that is already present is removed first, so it is held once and moves to the end
     * of the dispatch order.
     */
    public void addListener(RecorderEventListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }

            this.listeners.add(listener);
        }
    }

    public void removeListener(RecorderEventListener listener) {
        synchronized (this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }

        }
    }

    /**
     * From here the recorder callbacks are relayed unchanged to every listener, holding the list
     * lock for the whole pass, so addListener or removeListener on another thread waits until the
     * pass ends.
     */
    @Override
    public void onStart() {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onStart();
            }
        }
    }

    /**
     * Recording has ended, so the screen-off receiver is dropped before listeners are told; the
     * unregister call tolerates a receiver that was never registered.
     */
    @Override
    public void onFinished(int code, String path, long duration) {
        this.unregisterScreenOffReceiver();
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onFinished(code, path, duration);
            }

        }
    }

    @Override
    public void onPause() {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onPause();
            }
        }
    }

    @Override
    public void onResume() {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onResume();
            }
        }
    }

    @Override
    public void onStop() {
        // Same teardown as onFinished, done before listeners are told of the stop.
        this.unregisterScreenOffReceiver();
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onStop();
            }
        }
    }

    @Override
    public void onTick(long time) {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onTick(time);
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // An error also ends the recording, so screen-off no longer needs watching.
        this.unregisterScreenOffReceiver();
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onError(errorCode);
            }

        }
    }

    @Override
    public void onReset() {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onReset();
            }
        }
    }

    /**
     * Listeners see every result first; only a result of 0 continues to checkStorageAndRestart,
     * which either shows a pending storage alert or schedules the projection request.
     */
    @Override
    public void onPermissionResult(int result) {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onPermissionResult(result);
            }
        }

        if (result == 0) {
            this.checkStorageAndRestart();
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one
     * controller; the context of the first call is kept for the singleton's lifetime and later
     * contexts are ignored.
     */
    public static RecorderController getInstance(Context context) {
        if (instance == null) {
            synchronized (RecorderController.class) {
                if (instance == null) {
                    instance = new RecorderController(context);
                }
            }
        }

        return instance;
    }

    /**
     * Returns true only for StorageState.SUPPORT. NO_SDCARD shows a toast, NO_SPACE opens the
     * low-space dialog, and any other state returns false with no message.
     */
    private boolean checkStorage() {
        boolean result = false;
        StorageState storageState = FreeSpaceChecker.check();
        if (storageState == StorageState.SUPPORT) {
            result = true;
        } else {
            switch (storageState) {
                case NO_SDCARD:
                    this.showToast(R.string.durec_no_sdcard);
                    break;
                case NO_SPACE:
                    this.showLowSpaceWarning();
                    break;
                default:
            }
        }

        return result;
    }

    private void showToast(int resId) {
        ToastUtils.show(this.context, resId);
    }

    private void showLowSpaceWarning() {
        (new LowSpaceWarning(this.context)).show();
    }

    /**
     * Shows the alert in the floating window and tells listeners that storage is low; no restart
     * is scheduled on this path.
     */
    private void notifyStorageAlert(int alert) {
        this.floatingWindow.showAlert(alert);
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onStorageLow();
            }
        }
    }

    /**
     * Reached through FloatingWindowListener; listeners hear of the restart before the projection
     * request is scheduled.
     */
    final void onFloatingWindowRestart() {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onRecordRestart();
            }
        }

        this.restartAfterDelay();
    }

    /**
     * The screen-off receiver is registered first, so from now on a screen turning off stops the
     * recorder with reason 5. RestartTask then runs on the background executor after 100 ms.
     */
    private void restartAfterDelay() {
        this.registerScreenOffReceiver();
        BackgroundExecutor.runDelayed(new RestartTask(this), 100);
    }

    /**
     * Returns 0 when a start was requested or recording is already running, and 3 when the storage
     * check fails. Storage is checked before configuration, so a failed check leaves the
     * recorder's settings untouched. Each start gets a fresh file name from LocalVideoFiles.
     */
    public synchronized int startRecord() {
        Logger.log("DuRecordService", "startRecord");
        int result = 0;
        if (!this.recorder.isRecording()) {
            if (!this.checkStorage()) {
                result = 3;
            } else {
                this.configureRecorder();
                this.recorder.setOutputPath(LocalVideoFiles.createVideoFileName());
                this.recorder.start();
            }
        }

        return result;
    }

    /**
     * The capturer is created on first use and then reused; the method always returns 0 and the
     * bitmap reaches listeners through ScreenshotCallback.
     */
    public synchronized int captureScreen() {
        if (this.screenshotter == null) {
            this.screenshotter = new ScreenshotCapturer(this.context);
        }

        this.screenshotter.capture(new ScreenshotCallback(this));
        return 0;
    }

    /**
     * Always returns true; stop is requested only while recording, so a repeated call only logs.
     */
    public synchronized boolean stopRecord() {
        Logger.log("DuRecordService", "stopRecord");
        if (this.recorder.isRecording()) {
            Logger.log("DuRecordService", "stopRecord in");
            this.recorder.stop();
            Logger.log("DuRecordService", "stopRecord out");
        }

        return true;
    }

    /**
     * Pause is requested only when not already paused, and resume below only when paused, so
     * repeated calls do not toggle twice.
     */
    public synchronized void pauseRecord() {
        if (!this.recorder.isPaused()) {
            this.recorder.pause();
        }

    }

    public synchronized void resumeRecord() {
        if (this.recorder.isPaused()) {
            this.recorder.resume();
        }

    }

    /**
     * Unlike stopRecord, this tolerates a released recorder and calls stopRecording rather than
     * stop; it always returns true.
     */
    public synchronized boolean cancelRecord() {
        if (this.recorder != null && this.recorder.isRecording()) {
            this.recorder.stopRecording();
        }

        return true;
    }

    /**
     * Returns false after release instead of failing; isPaused below does the same.
     */
    public synchronized boolean isRecording() {
        return this.recorder != null && this.recorder.isRecording();
    }

    public synchronized void setAudioEnabled(boolean enabled) {
        // The flag is inverted because the recorder takes a mute setting.
        this.recorder.setMuted(!enabled);
    }

    public synchronized boolean isPaused() {
        return this.recorder != null && this.recorder.isPaused();
    }

    /**
     * Order matters: settings are loaded before recordOrientation is read from them, the
     * controller becomes the recorder's listener before any recording, and display is set before
     * orientationWatcher.enable(), which reads its rotation to seed lastRotation.
     */
    private void init() {
        this.screenOrientation = this.context.getResources().getConfiguration().orientation;
        this.settings = RecordSettings.getInstance(this.context);
        this.recordOrientation = this.settings.getOrientation();
        this.locale = this.context.getResources().getConfiguration().locale;
        this.recorder = ScreenRecordController.getInstance(this.context);
        this.recorder.setRecordListener(this);
        this.floatingWindow = new FloatingWindow(this.context);
        this.floatingWindow.setListener(new FloatingWindowListener(this));
        this.display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.orientationWatcher = new OrientationWatcher(this, this.context);
        this.orientationWatcher.enable();
        this.registerLanguageReceiver();
    }

    /**
     * Reads the current screen orientation, saves the matching recording mode to settings, then
     * copies size, bitrate, frame rate, audio source and touch display from settings into the
     * recorder. Example: a portrait screen (orientation 1) gives recordOrientation 3 and a
     * landscape one gives 2; that value is saved before the other settings are read.
     */
    private void configureRecorder() {
        this.screenOrientation = this.context.getResources().getConfiguration().orientation;
        // 1 is the portrait configuration orientation
        if (this.screenOrientation == 1) {
            this.recordOrientation = 3;
        } else {
            this.recordOrientation = 2;
        }

        this.settings.setOrientation(this.recordOrientation);
        int[] size = this.settings.getSize(true);
        boolean audioEnabled = this.settings.isAudioEnabled();
        int bitRate = this.settings.getBitrate(true);
        int frameRate = this.settings.getFrameRate(true);
        Logger.log("DuRecordService", "configMediaRecorder w:" + size[0] + " h:" + size[1] + " br:" + bitRate + " vo:" + this.recordOrientation + " fr:" + frameRate + " audioON:" + audioEnabled);
        this.recorder.setBitrate(bitRate);
        this.recorder.setSize(size[0], size[1]);
        this.recorder.setFrameRate(frameRate);
        this.recorder.setAudioSource(this.settings.getAudioSource());
        this.recorder.setShowTouches(this.settings.isShowTouches());
        // After the branch above recordOrientation is always 2 or 3, so the recorder always
        // receives the screen orientation here.
        if (this.recordOrientation == 2 || this.recordOrientation == 3) {
            this.recorder.setOrientation(this.screenOrientation);
        }

    }

    /**
     * A positive pending alert from settings takes priority and the restart is not scheduled; zero
     * or a negative value schedules it.
     */
    private void checkStorageAndRestart() {
        int alert = this.settings.getPendingAlert();
        if (alert > 0) {
            this.notifyStorageAlert(alert);
        } else {
            this.restartAfterDelay();
        }

    }

    /**
     * The recorder's listener and the subscriber list are cleared before stopping, so callbacks
     * from this stop cannot reach subscribers. Because onStop may then not run on this controller,
     * the screen-off receiver is unregistered here directly. The language receiver is dropped and
     * the singleton cleared at the end.
     */
    public void release() {
        Logger.log("DuRecordService", "release ...");
        if (this.recorder != null) {
            this.recorder.setRecordListener(null);
            synchronized (this.listeners) {
                if (this.listeners.size() > 0) {
                    this.listeners.clear();
                }
            }

            if (this.recorder.isRecording()) {
                this.recorder.stop();
                this.unregisterScreenOffReceiver();
            }

            this.recorder.release();
            this.recorder = null;
        }

        if (this.orientationWatcher != null) {
            this.orientationWatcher.disable();
            this.orientationWatcher = null;
        }

        this.unregisterLanguageReceiver();
        instance = null;
    }

    /**
     * Handles two independent changes. The orientation part runs only on a real change: the
     * recorder gets the new orientation, and listeners get onRotationChanged with -1 in place of a
     * sensor angle only if the display rotation also differs from lastRotation. Example:
     * lastRotation 0 and the display now reports 1, so listeners get (1, -1) and lastRotation
     * becomes 1; a later sensor event that sees 1 stays silent. The locale part relays the new
     * locale once and stores it.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if ((this.recordOrientation == 2 || this.recordOrientation == 3) && configuration.orientation != this.screenOrientation) {
            this.screenOrientation = configuration.orientation;
            this.recorder.setOrientation(this.screenOrientation);
            synchronized (this.listeners) {
                int rotation = this.display.getRotation();
                if (rotation != this.lastRotation) {
                    Iterator<RecorderEventListener> iterator = this.listeners.iterator();

                    while (iterator.hasNext()) {
                        iterator.next().onRotationChanged(rotation, -1);
                    }

                    this.lastRotation = rotation;
                }
            }
        }

        Locale locale = configuration.locale;
        if (!this.locale.equals(locale)) {
            synchronized (this.listeners) {
                Iterator<RecorderEventListener> iterator = this.listeners.iterator();

                while (iterator.hasNext()) {
                    iterator.next().onLocaleChanged(locale);
                }
            }

            this.locale = locale;
        }

    }

    private void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the screen-off action is filtered, at priority 1000; ScreenOffReceiver forwards it
        // to onScreenOff.
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.setPriority(1000);
        this.context.registerReceiver(this.screenOffReceiver, intentFilter);
    }

    /**
     * Any exception is swallowed, including the IllegalArgumentException Android throws for a
     * receiver that is not registered, so every end-of-recording path can call this whatever the
     * registration state.
     */
    public void unregisterScreenOffReceiver() {
        try {
            this.context.unregisterReceiver(this.screenOffReceiver);
        } catch (Exception ignored) {
        }

    }

    /**
     * Passes reason code 5 to the recorder; does nothing after release.
     */
    final void onScreenOff() {
        if (this.recorder != null) {
            this.recorder.stopWithReason(5);
        }

    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent inside this app's process to
     * LanguageReceiver.
     */
    private void registerLanguageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melteza.duvideorecorder2018.LANGUAGE_CHANGED");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.languageReceiver, intentFilter);
    }

    private void unregisterLanguageReceiver() {
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.languageReceiver);
    }

    /**
     * Unlike onConfigurationChanged, this neither compares with nor updates the stored locale;
     * each listener gets the locale read from the current resources configuration.
     */
    final void onLanguageChanged() {
        synchronized (this.listeners) {
            Iterator<RecorderEventListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                iterator.next().onLocaleChanged(this.context.getResources().getConfiguration().locale);
            }
        }
    }
}
