/*
 * Runs a live RTMP stream from the camera and microphone. A session is built with its settings,
 * prepared off the caller's thread (publisher and camera preview first, then VideoConfig and a
 * JniRecorder), started with a URL, stopped, and at last destroyed; each threaded step reports
 * through stateListener. The flags prepared, preparing, starting and streaming are written by
 * those threads and read by the public methods to refuse calls made out of order. Camera calls go
 * to cameraController, and zoomFactor tracks the last zoom level it accepted.
 */
package com.baidu.recorder.api;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.baidu.recorder.config.AudioParams;
import com.baidu.recorder.config.SessionConfig;
import com.baidu.recorder.encoder.CameraController;
import com.baidu.recorder.encoder.JniRecorder;
import com.baidu.recorder.encoder.Publisher;
import com.baidu.recorder.encoder.RecorderEngine;
import com.baidu.recorder.jni.BRecorderJNI;
import com.baidu.recorder.media.CodecUtils;
import com.baidu.recorder.media.VideoConfig;

public class LiveSession {

    private final static String TAG = "LiveSession";

    /**
     * rtmpLoaded starts true, so loadNativeLibraries loads only ffmpeg and recorder; none of the
     * three flags is changed in this class.
     */
    private static boolean rtmpLoaded = true;
    private static boolean ffmpegLoaded = false;
    private static boolean recorderLoaded = false;

    /**
     * Created in configureRecorder and released in destroyRtmpSession, so it is null before
     * preparation and after destroy.
     */
    RecorderEngine recorder = null;
    Publisher publisher = null;
    CameraController cameraController = null;
    VideoConfig videoConfig = null;
    private AudioParams audioParams = null;
    private SessionConfig sessionConfig = null;
    private Context context = null;
    SessionStateListener stateListener = null;

    boolean prepared = false;
    boolean streaming = false;
    // Set while a preparation or start thread runs, so that a second call is refused meanwhile.
    boolean preparing = false;
    boolean starting = false;
    private int zoomFactor = 0;

    public LiveSession(Context ctx) {

        loadNativeLibraries();

        context = ctx;
        prepared = false;
        streaming = false;
        zoomFactor = 0;
        audioParams = new AudioParams();
        publisher = new Publisher(audioParams);
        sessionConfig = new SessionConfig();
        cameraController = new CameraController(ctx, sessionConfig);
    }

    /**
     * Rejected arguments are only logged, and all four settings keep the defaults SessionConfig
     * was built with. For example 1280x720 at 25 fps and 1500000 bps is accepted, while 60 fps or
     * 64000 bps leaves every setting at its default.
     */
    public LiveSession(Context ctx, int videoWidth, int videoHeight, int captureFps, int bitrateBps) {
        this(ctx);
        try {
            validateParameters(videoWidth, videoHeight, captureFps, bitrateBps, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return;
        }

        sessionConfig.setVideoWidth(videoWidth);
        sessionConfig.setVideoHeight(videoHeight);
        sessionConfig.setCaptureFps(captureFps);
        sessionConfig.setBitrate(bitrateBps);
    }

    /**
     * Works like the four-value constructor, and orientation 1 later selects the front camera in
     * initVideoConfig; a rejected orientation leaves every setting at its default.
     */
    public LiveSession(Context ctx, int videoWidth, int videoHeight, int captureFps, int bitrateBps, int orientation) {
        this(ctx);
        try {
            validateParameters(videoWidth, videoHeight, captureFps, bitrateBps, orientation);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            return;
        }

        sessionConfig.setVideoWidth(videoWidth);
        sessionConfig.setVideoHeight(videoHeight);
        sessionConfig.setCaptureFps(captureFps);
        sessionConfig.setBitrate(bitrateBps);
        sessionConfig.setOrientation(orientation);
    }

    private void loadNativeLibraries() {
        try {
            Log.d(TAG, "Loading libraries for BRecorder...");

            if (!ffmpegLoaded) {
                System.loadLibrary("ffmpeg");
            }

            if (!recorderLoaded) {
                System.loadLibrary("recorder");
            }

            if (!rtmpLoaded) {
                System.loadLibrary("rtmp_jni");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // orientation must be 0 or 1
    private void validateParameters(int videoWidth, int videoHeight, int captureFps, int bitrateBps, int orientation) throws Throwable {
        // Zero width, height or fps still pass; fps may be at most 30 and the bitrate at least
        // 100000 bps.
        if (videoWidth < 0 || videoHeight < 0 || captureFps < 0 || captureFps > 30 || bitrateBps < 100000 || (orientation != 1 && orientation != 0)) {
            throw new Throwable("Illigal parameters error!");
        }
    }

    /**
     * Reads orientation and the adapted size from sessionConfig, so the constructor settings must
     * be in place first; the software encoder is chosen only when CodecUtils reports no hardware
     * encoder.
     */
    final void initVideoConfig() {
        videoConfig = new VideoConfig();
        videoConfig.setFrontCamera(sessionConfig.getOrientation() == 1);
        videoConfig.setUseSoftwareEncoder(!CodecUtils.isHardwareEncoderAvailable(context));
        videoConfig.setSize(sessionConfig.getAdaptedVideoWidth(), sessionConfig.getAdaptedVideoHeight());
    }

    /**
     * Needs videoConfig from initVideoConfig. Audio is 16-bit samples at a fixed 64000 bitrate,
     * and video is NV21 frames at the adapted size.
     */
    final void configureRecorder() {

        recorder = new JniRecorder();
        recorder.setSessionStateListener(stateListener);
        recorder.setAudioParams(BRecorderJNI.AudioSampleFormat.AudioSampleFormatS16.ordinal(),
                                audioParams.getChannelCount(), audioParams.getSampleRate(), 64000);
        recorder.setVideoParams(BRecorderJNI.VideoFrameFormat.VideoFrameFormatNV21.ordinal(),
                                videoConfig.getWidth(), videoConfig.getHeight(),
                                sessionConfig.getVideoBitrate(), sessionConfig.getVideoFrameRate());
    }

    public void bindPreviewDisplay(SurfaceHolder surfaceHolder) {
        cameraController.bindPreviewDisplay(surfaceHolder);
    }

    public boolean canSwitchCamera() {
        return cameraController.canSwitchCamera();
    }

    public void cancelZoomCamera() {
        // zoomFactor is reset only if the camera accepts level 0.
        if (cameraController.setZoomLevel(0)) {
            zoomFactor = 0;
        }
    }

    /**
     * Does nothing unless prepared. Afterwards cameraController and publisher are null, so methods
     * that use them must not be called on this session.
     */
    public void destroyRtmpSession() {
        if (prepared) {
            Log.d(TAG, "Destroying RtmpSession...");
            prepared = false;

            if (cameraController != null) {
                cameraController.stopPreview();
                cameraController = null;
            }

            if (publisher != null) {
                publisher.release();
                publisher = null;
            }

            // prepared is set only after configureRecorder has run, so recorder is not null here.
            recorder.release();
            recorder = null;
        }
    }

    public void focusToPosition(int x, int y) {
        cameraController.focusToPosition(x, y);
    }

    public int getAdaptedVideoHeight() {
        return sessionConfig.getAdaptedVideoHeight();
    }

    public int getAdaptedVideoWidth() {
        return sessionConfig.getAdaptedVideoWidth();
    }

    public double getCurrentUploadBandwidthKbps() {
        // Gives 0.0 before preparation and after destroy, while recorder is null.
        if (recorder == null || !(recorder instanceof JniRecorder)) {
            return 0.0;
        }

        return ((JniRecorder) recorder).getUploadBandwidthKbps();
    }

    public int getCurrentZoomFactor() {
        return zoomFactor;
    }

    public int getMaxZoomFactor() {
        return cameraController.getMaxZoomFactor();
    }

    public boolean isPreviewSizeSupported(int width, int height) {
        return cameraController.isPreviewSizeSupported(width, height);
    }

    /**
     * Returns at once, and the outcome arrives through stateListener as onSessionPrepared(0) or
     * onSessionError(-1). Preview starts only if publisher.prepare() succeeds, and a failed
     * preview closes the microphone again. A second call before the thread finishes does nothing.
     */
    public void prepareSessionAsync() {
        if (!prepared && !preparing) {
            preparing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (publisher.prepare() && cameraController.startPreview()) {
                        initVideoConfig();
                        cameraController.setVideoConfig(videoConfig);
                        configureRecorder();

                        // prepared is set before preparing is cleared, so there is no moment when
                        // both are false and a second prepare call could launch another thread.
                        prepared = true;
                        preparing = false;
                        if (stateListener != null) {
                            stateListener.onSessionPrepared(0);
                        }
                    } else {
                        publisher.release();
                        preparing = false;
                        if (stateListener != null) {
                            stateListener.onSessionError(-1);
                        }
                    }
                }
            }).start();
        }
    }

    public boolean setCameraZoomLevel(int zoomLevel) {
        boolean result = cameraController.setZoomLevel(zoomLevel);
        if (result) {
            zoomFactor = zoomLevel;
        }

        return result;
    }

    /**
     * Passed on to the publisher and camera controller, but not to a recorder that already exists;
     * configureRecorder reads it when it creates one, so set it before prepareSessionAsync.
     */
    public void setStateListener(SessionStateListener stateListener) {
        this.stateListener = stateListener;
        publisher.setStateListener(this.stateListener);
        cameraController.setStateListener(this.stateListener);
    }

    public void startPreview() {
        cameraController.startPreview();
    }

    /**
     * true means the start thread was launched, not that the stream is up. A failed recorder.start
     * is reported as onSessionError(-2). streaming turns true only later, and a second call in the
     * meantime is refused.
     */
    public boolean startRtmpSession(String rtmpUrl) {
        if (!prepared || streaming || starting || TextUtils.isEmpty(rtmpUrl)) {
            return false;
        }
        starting = true;

        Log.d(TAG, "Starting RtmpSession...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = recorder.start(rtmpUrl);
                Log.d(TAG, "mRecorder was started...");

                if (result < 0) {
                    starting = false;
                    if (stateListener != null) {
                        stateListener.onSessionError(-2);
                    }
                    return;
                }

                // The publisher and camera controller get the recorder only after start has
                // succeeded, and stopRtmpSession hands them null again.
                publisher.setRecorder(recorder);
                cameraController.setRecorder(recorder);

                streaming = true;
                starting = false;
            }
        }).start();

        return true;
    }

    public void stopPreview() {
        cameraController.stopPreview();
    }

    /**
     * Returns true once the stop thread is launched; streaming stays true until that thread has
     * called recorder.stop, so a call made before then is not refused. The outcome arrives as
     * onSessionStopped(0) or onSessionError(-3).
     */
    public boolean stopRtmpSession() {
        if (!prepared || !streaming) {
            return false;
        }

        Log.d(TAG, "Stopping RtmpSession...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Stopping mRecorder...");
                int result = recorder.stop();
                Log.d(TAG, "mRecorder was stopped...");
                streaming = false;

                // destroyRtmpSession may have set these to null while the stop thread ran.
                if (publisher != null) {
                    publisher.setRecorder(null);
                }

                if (cameraController != null) {
                    cameraController.setRecorder(null);
                }

                if (stateListener != null) {
                    if (result < 0) {
                        stateListener.onSessionError(-3);
                    } else {
                        stateListener.onSessionStopped(0);
                    }
                }
            }
        }).start();

        return true;
    }

    /**
     * Zoom goes back to 0 whatever the camera does, and videoConfig is updated only once
     * preparation has created it.
     */
    public void switchCamera(int cameraFacing) {
        cameraController.switchCamera(cameraFacing);
        if (videoConfig != null) {
            videoConfig.setFrontCamera(cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        zoomFactor = 0;
    }

    public void toggleFlash(boolean open) {
        cameraController.toggleFlash(open);
    }

    public boolean zoomInCamera() {
        // Moves one step from the tracked level: from 3 this asks for 4 and stores 4 only if the
        // camera accepts it; no bounds are checked here.
        boolean result = cameraController.setZoomLevel(zoomFactor + 1);
        if (result) {
            zoomFactor++;
        }

        return result;
    }

    public boolean zoomOutCamera() {
        boolean result = cameraController.setZoomLevel(zoomFactor - 1);
        if (result) {
            zoomFactor--;
        }

        return result;
    }
}
