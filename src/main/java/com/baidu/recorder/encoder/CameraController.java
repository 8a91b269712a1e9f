package com.baidu.recorder.encoder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.recorder.api.SessionStateListener;
import com.baidu.recorder.config.SessionConfig;
import com.baidu.recorder.media.VideoConfig;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Runs the camera preview of a session and hands its NV21 frames to the recorder, each stamped
 * with System.nanoTime() in microseconds. The camera is opened by startPreview (front when the
 * session's orientation is 1, back otherwise) and released by stopPreview. The preview size is the
 * supported size nearest to the requested one and is written back to the SessionConfig as the
 * adapted size. A camera that cannot be opened or fails is reported as onSessionError(-5).
 */
public class CameraController extends SessionStateHolder implements Camera.PreviewCallback {

    private final static String TAG = "CameraController";

    private static final int CALLBACK_BUFFERS = 3;
    /**
     * Half the side of the focus area, in the camera's -1000..1000 coordinates.
     */
    private static final int FOCUS_AREA_HALF = 100;

    private final Context context;
    private final SessionConfig sessionConfig;
    private VideoConfig videoConfig = null;
    private SurfaceHolder surfaceHolder = null;

    private Camera camera = null;
    /**
     * Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT; -1 until the first startPreview reads it
     * from the session's orientation.
     */
    private int facing = -1;
    private int displayOrientation = 0;
    private boolean previewing = false;
    private volatile RecorderEngine recorder = null;

    public CameraController(Context context, SessionConfig sessionConfig) {
        this.context = context;
        this.sessionConfig = sessionConfig;
    }

    public void setStateListener(SessionStateListener listener) {
        setSessionStateListener(listener);
    }

    /**
     * Frames go to the recorder while one is set; null detaches it.
     */
    public void setRecorder(RecorderEngine recorder) {
        this.recorder = recorder;
    }

    /**
     * The session's video settings; their size is the size asked of a camera opened afterwards.
     */
    public synchronized void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public synchronized void bindPreviewDisplay(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "Cannot set preview display: " + e);
            }
        }
    }

    /**
     * Opens the camera if needed and starts its preview. Returns true when the preview runs.
     */
    public synchronized boolean startPreview() {
        if (previewing) {
            return true;
        }
        if (facing < 0) {
            facing = sessionConfig.getOrientation() == 1
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        try {
            int cameraId = findCamera(facing);
            if (cameraId < 0) {
                throw new RuntimeException("No camera facing " + facing);
            }
            camera = Camera.open(cameraId);
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera failed) {
                    Log.e(TAG, "Camera error " + error);
                    reportError();
                }
            });

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = nearestPreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            int[] fpsRange = fpsRange(parameters.getSupportedPreviewFpsRange(), sessionConfig.getVideoFrameRate());
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            sessionConfig.setAdaptedVideoSize(size.width, size.height);

            displayOrientation = displayOrientation(cameraId);
            camera.setDisplayOrientation(displayOrientation);
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }

            int frameSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            for (int i = 0; i < CALLBACK_BUFFERS; i++) {
                camera.addCallbackBuffer(new byte[frameSize]);
            }
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            previewing = true;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot start camera preview: " + e);
            releaseCamera();
            reportError();
            return false;
        }
    }

    /**
     * Stops the preview and releases the camera.
     */
    public synchronized void stopPreview() {
        releaseCamera();
    }

    /**
     * true when there is a camera facing the other way.
     */
    public synchronized boolean canSwitchCamera() {
        int current = facing < 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : facing;
        int other = current == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        return findCamera(other) >= 0;
    }

    /**
     * Moves the preview to the camera with the given facing
     * (Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT).
     */
    public synchronized void switchCamera(int cameraFacing) {
        if (cameraFacing == facing) {
            return;
        }
        boolean wasPreviewing = previewing;
        releaseCamera();
        facing = cameraFacing;
        if (wasPreviewing) {
            startPreview();
        }
    }

    /**
     * 0 when the camera is closed or has no zoom.
     */
    public synchronized int getMaxZoomFactor() {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        return parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    /**
     * Returns false when the camera is closed, has no zoom or the level is outside 0..max.
     */
    public synchronized boolean setZoomLevel(int level) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported() || level < 0 || level > parameters.getMaxZoom()) {
                return false;
            }
            parameters.setZoom(level);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot zoom: " + e);
            return false;
        }
    }

    /**
     * Focuses on the point (x, y) of the preview surface.
     */
    public synchronized void focusToPosition(int x, int y) {
        if (camera == null || !previewing || surfaceHolder == null) {
            return;
        }
        Rect frame = surfaceHolder.getSurfaceFrame();
        if (frame.width() <= 0 || frame.height() <= 0) {
            return;
        }

        // Camera area coordinates run from -1000 to 1000 in the sensor's orientation: undo the
        // mirroring of the front camera and the display rotation, then scale.
        Matrix toView = new Matrix();
        toView.setScale(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        toView.postRotate(displayOrientation);
        toView.postScale(frame.width() / 2000f, frame.height() / 2000f);
        toView.postTranslate(frame.width() / 2f, frame.height() / 2f);
        Matrix toCamera = new Matrix();
        toView.invert(toCamera);
        RectF area = new RectF(x, y, x, y);
        toCamera.mapRect(area);
        int cx = (int) area.centerX();
        int cy = (int) area.centerY();
        Rect focusRect = new Rect(clamp(cx - FOCUS_AREA_HALF), clamp(cy - FOCUS_AREA_HALF),
                clamp(cx + FOCUS_AREA_HALF), clamp(cy + FOCUS_AREA_HALF));

        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focused) {
                    Log.d(TAG, "Focus " + (success ? "done" : "failed"));
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot focus: " + e);
        }
    }

    /**
     * false when the camera is closed.
     */
    public synchronized boolean isPreviewSizeSupported(int width, int height) {
        if (camera == null) {
            return false;
        }
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == width && size.height == height) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Turns the torch on or off, where the camera has one.
     */
    public synchronized void toggleFlash(boolean open) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot set flash: " + e);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        RecorderEngine target = recorder;
        if (target != null) {
            target.writeVideo(data, data.length, System.nanoTime() / 1000);
        }
        // The buffer goes back to the camera for the next frame.
        previewCamera.addCallbackBuffer(data);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    private void reportError() {
        if (listener != null) {
            listener.onSessionError(-5);
        }
    }

    /**
     * The id of the first camera with that facing, or -1.
     */
    private static int findCamera(int cameraFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraFacing) {
                return id;
            }
        }
        return -1;
    }

    /**
     * The requested size (from the VideoConfig once set, else the SessionConfig) if the camera
     * supports it, else the supported size nearest to it.
     */
    private Camera.Size nearestPreviewSize(List<Camera.Size> sizes) {
        int width = videoConfig != null ? videoConfig.getWidth() : sessionConfig.getVideoWidth();
        int height = videoConfig != null ? videoConfig.getHeight() : sessionConfig.getVideoHeight();
        Camera.Size best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int distance = Math.abs(size.width - width) + Math.abs(size.height - height);
            if (distance < bestDistance) {
                best = size;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * The narrowest supported range (in fps * 1000) that contains fps, or null.
     */
    private static int[] fpsRange(List<int[]> ranges, int fps) {
        int[] best = null;
        if (ranges != null) {
            for (int[] range : ranges) {
                if (range[0] <= fps * 1000 && fps * 1000 <= range[1]
                        && (best == null || range[1] - range[0] < best[1] - best[0])) {
                    best = range;
                }
            }
        }
        return best;
    }

    /**
     * The rotation that shows the camera's picture upright on the current display.
     */
    private int displayOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
