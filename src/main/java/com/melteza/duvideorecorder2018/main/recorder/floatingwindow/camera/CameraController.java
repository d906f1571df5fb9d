/*
 * Opens the front-facing camera into a TextureView and keeps its preview rotated and scaled to
 * fill the view. The constructor picks the camera id. open() starts OpenCameraTask on a background
 * thread at once if the texture is ready, or else waits for SurfaceTextureCallback to report it.
 * That task opens the camera and calls startPreview, which picks picture and preview sizes, posts
 * the transform to the UI thread and starts the preview; on success the opened notice follows 150
 * ms later. State changes go out as local broadcasts, and opened, closed and error also reach the
 * optional CameraStateListener.
 */
package com.melteza.duvideorecorder2018.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.TextureView;
import android.view.WindowManager;

import com.melteza.duvideorecorder2018.util.Logger;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraController {
    static final String TAG = CameraController.class.getSimpleName();
    Camera camera;
    /**
     * Stays -1 when no front-facing camera is found or the camera query throws; open() then
     * reports an error instead of opening.
     */
    int cameraId = -1;
    Context context;
    private Camera.Parameters parameters;
    /**
     * Chosen in configureParameters; configureTransform does nothing until it is set.
     */
    private Camera.Size previewSize;
    CameraStateListener stateListener;
    private final TextureView.SurfaceTextureListener surfaceListener = new SurfaceTextureCallback(this);
    private TextureView textureView;

    public CameraController(Context context, TextureView textureView) {
        int i = 0;
        this.context = context;
        this.textureView = textureView;
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            while (i < numberOfCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    this.cameraId = i;
                    return;
                }
                i++;
            }
        } catch (Exception ignored) {
        }
    }

    public void setStateListener(CameraStateListener cameraStateListener) {
        this.stateListener = cameraStateListener;
    }

    /**
     * Rebuilds the transform from the TextureView's current width and height.
     */
    public void onSurfaceSizeChanged(int degrees) {
        configureTransform(this.textureView.getWidth(), this.textureView.getHeight());
    }

    /**
     * With no front camera it reports an error at once. If the texture already exists the camera
     * opens now; otherwise the surface listener opens it when the texture becomes available.
     */
    public void open() {
        if (this.cameraId < 0) {
            notifyError();
        } else if (this.textureView.isAvailable()) {
            openCameraAsync(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(this.surfaceListener);
        }
    }

    /**
     * Detaching the listener first stops a later texture callback from opening the camera again
     * after it has been released.
     */
    public void close() {
        this.textureView.setSurfaceTextureListener(null);
        releaseCamera();
    }

    /**
     * Broadcasts state_opening on the caller's thread, then opens the camera on the background
     * executor with the texture size.
     */
    final void openCameraAsync(int width, int height) {
        notifyOpening();
        BackgroundExecutor.execute(new OpenCameraTask(this, width, height));
    }

    private void configureParameters(int width, int height) {
        int textureWidth;
        int textureHeight;
        int maxPreviewWidth = 1920;
        this.parameters = this.camera.getParameters();
        this.parameters.setPictureFormat(ImageFormat.JPEG);
        // The largest picture size by area sets the aspect ratio that every chosen size must
        // match.
        Camera.Size largestPictureSize = Collections.max(this.parameters.getSupportedPictureSizes(), new AreaComparator());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        boolean swapDimensions = false;
        // swapDimensions is true when the sensor is perpendicular to the display, e.g. rotation 0
        // with a 90° sensor. An unknown rotation only logs a warning and leaves it false.
        switch (rotation) {
            case 0:
            case 2:
                if (cameraInfo.orientation == 90 || cameraInfo.orientation == 270) {
                    swapDimensions = true;
                }
                break;
            case 1:
            case 3:
                if (cameraInfo.orientation == 0 || cameraInfo.orientation == 180) {
                    swapDimensions = true;
                }
                break;
            default:
                Logger.warn(TAG, "Display rotation is invalid: " + rotation);
                break;
        }
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int displayWidth = point.x;
        int maxPreviewHeight = point.y;
        // Swap dimensions when the sensor is rotated relative to the display
        if (swapDimensions) {
            displayWidth = point.y;
            maxPreviewHeight = point.x;
            // The texture size is swapped too, so candidate sizes are compared in the sensor's
            // orientation.
            textureWidth = height;
            textureHeight = width;
        } else {
            textureWidth = width;
            textureHeight = height;
        }
        // Caps the preview at 1920×1080 in sensor orientation. A 1440×2560 portrait display with a
        // 90° sensor swaps to 2560 wide and 1440 high, which is capped to 1920×1080.
        if (displayWidth <= 1920) {
            maxPreviewWidth = displayWidth;
        }
        if (maxPreviewHeight > 1080) {
            maxPreviewHeight = 1080;
        }
        Logger.debug(TAG,
                "largest:" + largestPictureSize.width + "x" + largestPictureSize.height + " sensorOrientation:" + cameraInfo.orientation + " textureSize:"
                        + textureWidth + "x" + textureHeight + " maxPreviewSize:" + maxPreviewWidth + "x" + maxPreviewHeight);
        // Picture and preview sizes come from the same limits and reference ratio, so the preview
        // keeps the still picture's aspect.
        Camera.Size chooseOptimalSize = chooseOptimalSize(this.parameters.getSupportedPictureSizes(), textureWidth, textureHeight, maxPreviewWidth,
                maxPreviewHeight, largestPictureSize);
        this.parameters.setPictureSize(chooseOptimalSize.width, chooseOptimalSize.height);
        Logger.debug(TAG, "Picture size:" + chooseOptimalSize.width + "x" + chooseOptimalSize.height);
        this.previewSize = chooseOptimalSize(this.parameters.getSupportedPreviewSizes(), textureWidth, textureHeight, maxPreviewWidth, maxPreviewHeight, largestPictureSize);
        this.parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
        Logger.debug(TAG, "Preview size:" + this.previewSize.width + "x" + this.previewSize.height);
        // Continuous video focus is set only where supported; otherwise the camera's default focus
        // mode stays.
        if (this.parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            this.parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    /**
     * Called from OpenCameraTask off the UI thread, so the transform is posted to the UI thread.
     * Returns false, after reporting the error, when the preview could not be started.
     */
    final boolean startPreview(int width, int height) {
        Logger.debug(TAG, "startPreview...");
        // With no camera the method does nothing and still returns true.
        if (this.camera != null) {
            configureParameters(width, height);
            SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();
            // Sizes the texture's buffers to the chosen preview size before the preview is
            // attached.
            surfaceTexture.setDefaultBufferSize(this.previewSize.width, this.previewSize.height);
            BackgroundExecutor.runOnUiThread(new ConfigureTransformTask(this, width, height));
            this.camera.setParameters(this.parameters);
            try {
                this.camera.setPreviewTexture(surfaceTexture);
                this.camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                notifyError();
                return false;
            }
            // Parameters are re-read after starting, so the log shows the preview size the camera
            // actually accepted.
            this.parameters = this.camera.getParameters();
            Logger.debug(TAG, "最终设置:PreviewSize--With = " + this.parameters.getPreviewSize().width + " Height = " + this.parameters.getPreviewSize().height);
        }
        return true;
    }

    /**
     * Maps the display rotation constants 0 to 3 to degrees; any other value counts as 0.
     */
    private static int getDisplayRotation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * For a front camera the sum is negated: rotation 90 with sensor 270 gives (360 - 0) % 360 =
     * 0. A back camera with sensor 90 at rotation 0 gives 90.
     */
    private static int getCameraDisplayOrientation(int rotation, int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        Logger.debug(TAG, "info.orientation:" + cameraInfo.orientation);
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - ((rotation + cameraInfo.orientation) % 360)) % 360 : ((cameraInfo.orientation - rotation) + 360) % 360;
    }

    /**
     * Errors while stopping the preview are ignored, and the finally block releases the camera and
     * clears the field either way. Closing and closed are announced even when no camera was open.
     */
    private void releaseCamera() {
        notifyClosing();
        if (this.camera != null) {
            try {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
            } catch (Exception e) {
            } finally {
                this.camera.release();
                this.camera = null;
            }
        }
        notifyClosed();
    }

    final void configureTransform(int width, int height) {
        // Does nothing until the camera is open and a preview size is known.
        if (this.textureView != null && this.previewSize != null && this.context != null && this.camera != null) {
            int displayRotation = getDisplayRotation(this.context);
            int cameraDisplayOrientation = getCameraDisplayOrientation(displayRotation, this.cameraId);
            Logger.debug(TAG, "rotation:" + displayRotation + " orientation:" + cameraDisplayOrientation);
            try {
                this.camera.setDisplayOrientation(cameraDisplayOrientation);
            } catch (RuntimeException e) {
                Logger.error(TAG, "setDisplayOrientation failed: " + Log.getStackTraceString(e));
            }
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0.0f, 0.0f, width, height);
            // At display rotations 90 and 270 the buffer rect uses previewSize as-is; at 0 and 180
            // its width and height are swapped.
            RectF bufferRect = (90 == displayRotation || 270 == displayRotation) ? new RectF(0.0f, 0.0f, this.previewSize.width, this.previewSize.height) : new RectF(0.0f, 0.0f, this.previewSize.height, this.previewSize.width);
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio wins, so the preview covers the view and overflows on one axis
            // rather than leaving bars. A 1080×1080 view over a 1920×1080 preview scales by
            // max(1.0, 0.5625) = 1.0.
            float scale = Math.max(((float) height) / this.previewSize.height, ((float) width) / this.previewSize.width);
            matrix.postScale(scale, scale, centerX, centerY);
            this.textureView.setTransform(matrix);
        }
    }

    private void notifyOpening() {
        broadcastState(this.context, "state_opening");
    }

    /**
     * Sends the opened notice through NotifyOpenedTask 150 ms after the preview starts.
     */
    final void scheduleOpenedNotification() {
        BackgroundExecutor.executeDelayed(new NotifyOpenedTask(this), 150);
    }

    private void notifyClosing() {
        broadcastState(this.context, "state_closing");
    }

    private void notifyClosed() {
        // The listener is told before the broadcast goes out.
        if (this.stateListener != null) {
            this.stateListener.onCameraClosed();
        }
        broadcastState(this.context, "state_closed");
    }

    final void notifyError() {
        if (this.stateListener != null) {
            this.stateListener.onCameraError();
        }
        broadcastState(this.context, "state_error");
    }

    /**
     * Each state goes out as an in-process local broadcast with the CAMERA_STATE_CHANGED action
     * and the state in the "state" extra.
     */
    static void broadcastState(Context context, String state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.melteza.duvideorecorder2018.action.CAMERA_STATE_CHANGED").putExtra("state", state));
    }

    /**
     * Among sizes within maxWidth×maxHeight with the reference aspect ratio, the smallest one covering width×height
     * wins. If none covers it, the largest smaller one wins; if none match, the list's first entry
     * is returned.
     */
    private static Camera.Size chooseOptimalSize(List<Camera.Size> choices, int width, int height, int maxWidth, int maxHeight, Camera.Size aspectRatio) {
        List<Camera.Size> bigEnough = new ArrayList<>();
        List<Camera.Size> notBigEnough = new ArrayList<>();
        int ratioWidth = aspectRatio.width;
        int ratioHeight = aspectRatio.height;
        Iterator<Camera.Size> it = choices.iterator();
        while (it.hasNext()) {
            Camera.Size option = it.next();
            // The ratio test uses integer division. With a 4000×3000 reference, 1280×960 passes
            // because 1280*3000/4000 = 960, while 1280×720 fails.
            if (option.width <= maxWidth && option.height <= maxHeight && option.height == (option.width * ratioHeight) / ratioWidth) {
                // A size counts as big enough only when both its width and height reach the
                // target.
                if (option.width < width || option.height < height) {
                    notBigEnough.add(option);
                } else {
                    bigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new AreaComparator());
        }
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new AreaComparator());
        }
        Logger.warn(TAG, "Couldn't find any suitable preview size");
        return choices.get(0);
    }
}
