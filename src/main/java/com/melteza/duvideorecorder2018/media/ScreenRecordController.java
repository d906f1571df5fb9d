package com.melteza.duvideorecorder2018.media;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.ScreenUtils;
import com.melteza.duvideorecorder2018.main.recorder.permission.PermissionHelper;
import com.melteza.duvideorecorder2018.media.encoder.AudioEncoder;
import com.melteza.duvideorecorder2018.media.encoder.RecordSessionListener;
import com.melteza.duvideorecorder2018.media.encoder.ScreenEncoder;
import com.melteza.duvideorecorder2018.media.encoder.ScreenRecordSession;
import com.melteza.duvideorecorder2018.media.util.CodecSelector;
import com.melteza.duvideorecorder2018.ui.ConfirmDialog;
import com.melteza.duvideorecorder2018.ui.ConfirmDialogBuilder;
import com.melteza.duvideorecorder2018.ui.DialogCancelListener;
import com.melteza.duvideorecorder2018.ui.DialogClickListener;

import java.io.IOException;

/**
 * Process-wide singleton that owns at most one ScreenRecordSession at a time. Most entry points
 * are synchronized on the instance because the disk monitor thread and the encoder callbacks call
 * back into it.
 */
public class ScreenRecordController {
    /**
     * Show-touches setting read before recording began. Both stop paths write it back.
     */
    private boolean savedShowTouches;
    private int width;
    private int height;
    private int audioSource;
    private int bitrate;
    private String outputPath;
    private int frameRate;
    private boolean showTouches;
    /**
     * Kept so that a mute set before start is applied once the session starts. It is also pushed
     * at once when a session exists.
     */
    private boolean muted = false;
    private boolean audioAvailable = false;
    private ConfirmDialog dialog = null;

    /**
     * Read by RecorderEventListener.onFinished. Only stopWithReason sets it, so stopRecording
     * leaves the previous value in place.
     */
    int stopReason = 0;
    RecordListener listener;

    private DiskSpaceMonitor diskMonitor;
    private ScreenRecordSession recorder;
    Context context;
    /**
     * Reset to null by release(), so the next getInstance builds a fresh controller.
     */
    private static ScreenRecordController instance = null;

    private boolean recording = false;
    /**
     * A non-zero value is handed to the next session in startEncoding. Both stop paths clear it.
     */
    private int orientation = 0;
    private RecordSessionListener recorderListener = new RecorderEventListener(this);

    private ScreenRecordController(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context rather than the caller's, so the singleton does not hold an
     * activity. Later callers' contexts are ignored until release().
     */
    public static synchronized ScreenRecordController getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ScreenRecordController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * set the output path of video file
     *
     * @param path output path
     */
    public synchronized void setOutputPath(String path)
    {
        this.outputPath = path;
    }

    /**
     * set if mute microphone audio
     *
     * @param value true or false
     */
    public synchronized void setMuted(boolean value)
    {
        this.muted = value;
        if (recorder != null)
        {
            recorder.setMuted(value);
        }
    }

    /**
     * set the audio source
     *
     * @param audioSource source value
     */
    public synchronized void setAudioSource(int audioSource)
    {
        this.audioSource = audioSource;
    }


    /**
     * the video encoding bit rate
     *
     * @param value bit rate value
     */
    public synchronized void setBitrate(int value)
    {
        this.bitrate = value;
    }

    /**
     * the size of video frame, adjusted to the aspect ratio of the screen
     */
    public synchronized void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        // Only one of the two values survives. The other is recomputed from the screen's aspect
        // ratio.
        adjustResolution();
    }

    /**
     * the video frame rate
     *
     * @param fps frame per second
     */
    public synchronized void setFrameRate(int fps)
    {
        this.frameRate = fps;
    }

    /**
     * the show-touches setting applied while recording; the previous value is restored
     * when recording stops.
     *
     * @param enabled enable or disable this feature
     */
    public synchronized void setShowTouches(boolean enabled)
    {
        this.showTouches = enabled;
    }

    /**
     * start created media projection directly when it's ready
     *
     * @return 0
     */
    public synchronized int prepareProjection()
    {
        // Ignored while recording. The return value is 0 in both branches.
        if (!this.recording)
        {
            // Uses whatever projection PermissionHelper holds at this moment. This method never
            // requests one.
            MediaProjection projection = PermissionHelper.getInstance(context).projection;
            startEncoding(projection);
            return 0;
        }
        else
        {
            return 0;
        }
    }

    /**
     * stop recording
     */
    public void stop()
    {
        stopWithReason(0);
    }

    /**
     * stop recording
     */
    public synchronized void stopRecording()
    {
        if (recording)
        {
            ScreenUtils.setShowTouches(context, savedShowTouches);
            diskMonitor.cancel();
            recording = false;
            // start() recomputes this flag, but a direct prepareProjection call will add an audio
            // encoder.
            audioAvailable = true;
            orientation = 0;

            if (recorder != null)
            {
                // Aborts the session rather than stopping it, and leaves stopReason untouched.
                recorder.abort();
                recorder = null;
            }
        }
    }

    /**
     * check if is recording or not
     */
    public synchronized boolean isRecording()
    {
        return recording;
    }

    /**
     * set the screen orientation of the recording
     *
     * @param value orientation value
     */
    public synchronized void setOrientation(int value)
    {
        orientation = value;
        if (recorder != null)
        {
            recorder.setOrientation(orientation);
        }
    }

    /**
     * check if the recording is paused or not
     */
    public synchronized boolean isPaused()
    {
        return recorder != null && recorder.isPaused();
    }

    /**
     * pause the recording
     */
    public synchronized void pause()
    {
        if (recorder != null)
        {
            recorder.pause();
        }
    }

    /**
     * resume the recording
     */
    public synchronized void resume()
    {
        if (recorder != null)
        {
            recorder.resume();
        }
    }

    /**
     * release all objects. all pending recording will be stopped.
     */
    public synchronized void release()
    {
        Logger.debug("DuRecorder", "release");
        // A running recording stops as stop() stops it, which also ends the disk monitor and gives
        // the show-touches setting back.
        stop();
        if (recorder != null)
        {
            recorder.stop();
            recorder = null;
        }

        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }

        // Clearing the static lets getInstance create a new controller. The context stays, since
        // a stopping session still reports its file through this object.
        instance = null;
    }

    /**
     * check the audio and request the media projection to start recording.
     * <p>{@link RecordListener} will be notified when it will start or fail to start and etc.
     */
    public synchronized void start()
    {
        // onReset fires on every call, even when the audio dialog is shown instead of requesting a
        // projection.
        if (listener != null)
        {
            listener.onReset();
        }

        // When audio is missing, the dialog's positive button still continues to
        // requestProjection. audioAvailable then stays false and the session records video only.
        audioAvailable = CodecSelector.checkAudio();
        if (!audioAvailable)
        {
            Logger.debug("DuRecorder", "checkAudio failed");
            showAudioUnavailableDialog();
        }
        else
        {
            requestProjection();
        }
    }

    /**
     * stop recording and keep the reason for the finish callback
     *
     * @param reason the reason to stop recording
     */
    public synchronized void stopWithReason(int reason)
    {
        // No-op when not recording, so the disk monitor and the encoder error path can both call
        // it without stopping twice.
        if (recording)
        {
            ScreenUtils.setShowTouches(context, savedShowTouches);
            // Ends the monitor loop. The thread exits after its current 5 s sleep.
            diskMonitor.cancel();
            // Stored before the session stops so that onFinished, which reads it, carries this
            // reason.
            stopReason = reason;
            recording = false;
            audioAvailable = true;
            orientation = 0;

            if (recorder != null)
            {
                recorder.stop();
                recorder = null;
            }
        }
    }

    public void setRecordListener(RecordListener listener)
    {
        this.listener = listener;
    }


    /**
     * Keeps one requested side and scales the other by the screen's long/short ratio, truncating.
     * Example: a 1920x1080 screen with a 720x1000 request gives 720x1280.
     */
    private void adjustResolution()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);

        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);

        // Landscape request: width is rebuilt from height. For example, 1000x720 becomes 1280x720
        // on a 16:9 screen.
        if (width >= height)
        {
            width = (int) (height * (longSide * 1.0f / shortSide));
        }
        else
        {
            height = (int) (width * (longSide * 1.0f / shortSide));
        }

        Logger.debug("DuRecorder",
                "resize to [" + width + "x" + height + "] based on screen size [" +
                longSide + "x" + shortSide + "]");
    }


    final void requestProjection()
    {
        if (!recording)
        {
            // Remembers the user's show-touches setting before overriding it with showTouches. Both
            // stop paths restore it.
            savedShowTouches = ScreenUtils.isShowTouches(context);
            ScreenUtils.setShowTouches(context, showTouches);
            // Only requests permission. ProjectionPermissionCallback reports the result and does
            // not start encoding; prepareProjection does that.
            PermissionHelper.requestProjection(context, new ProjectionPermissionCallback(this));
        }
    }

    private void showAudioUnavailableDialog()
    {
        // One click listener serves both buttons. A cancel without a button goes to the cancel
        // listener.
        DialogClickListener clickListener = new AudioUnavailableDialogClickListener(this);
        DialogCancelListener cancelListener = new AudioUnavailableDialogCancelListener(this);

        dialog = new ConfirmDialogBuilder(context)
                .setTitle(R.string.durec_audio_unavailable_dialog_title)
                .setMessage(R.string.durec_audio_unavailable_dialog_message)
                .setPositiveButton(R.string.durec_audio_unavailable_dialog_pos_btn, clickListener)
                .setNegativeButton(R.string.durec_common_cancel, clickListener)
                .setCancelable(true)
                .setCancelListener(cancelListener)
                .build();
        dialog.show();
    }

    private void startEncoding(MediaProjection projection)
    {
        // Set before the session exists. A failing prepare() reports through the encoder's error,
        // and a file that cannot be made through onError here; both stop with reason 6, which
        // clears the flag and cancels the monitor.
        recording = true;
        diskMonitor = new DiskSpaceMonitor(this);
        diskMonitor.start();
        try
        {
            // Density comes from resources rather than from the real display metrics used for
            // sizing.
            final int dpi = context.getResources().getDisplayMetrics().densityDpi;
            recorder = new ScreenRecordSession(recorderListener);
            recorder.setOutputPath(outputPath);
            recorder.addEncoder(new ScreenEncoder(
                    context,
                    projection,
                    width,
                    height,
                    dpi,
                    bitrate,
                    frameRate));
            // Sound switched off before the start leaves the file without an audio track.
            if (audioAvailable && !muted)
            {
                recorder.addEncoder(new AudioEncoder(0, true));
            }
            if (orientation != 0)
            {
                recorder.setOrientation(orientation);
            }
            // start() and the mute state apply only when prepare() succeeds.
            if (recorder.prepare())
            {
                recorder.start();
                recorder.setMuted(muted);
            }
        }
        catch (IOException e)
        {
            Logger.error("DuRecorder", "startScreenRecord:", e);
            recorderListener.onError(e);
        }
    }

    /**
     * Local broadcast, delivered only to receivers registered in this process.
     */
    static void sendMicUnavailableBroadcast(Context context)
    {
        LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(context);
        broadcastMgr.sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.MIC_UNAVAILABLE"));
    }

}
