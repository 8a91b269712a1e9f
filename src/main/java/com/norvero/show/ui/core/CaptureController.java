/*
 * Drives a single live-capture session from the Baidu recorder library for one screen at a time.
 * It owns the LiveSession, turns the library's callbacks into messages to itself, and keeps the
 * ready, started, connecting and restart flags that decide what each message does. Creating the
 * preview surface builds and prepares the session; once prepared, it pushes to the URL given to
 * startStreaming, even if that came earlier. Errors either show a toast or schedule a reconnect or
 * restart. Forwarded touches switch camera, focus and zoom.
 */
package com.norvero.show.ui.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera.CameraInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.recorder.api.LiveSession;
import com.baidu.recorder.api.SessionStateListener;
import com.norvero.show.ui.utils.MLog;
import com.norvero.show.ui.views.MyToast;

/**
 * As a Handler built with no Looper argument, it queues messages on the looper of the thread that
 * first calls getInstance, so listener calls and the UI work in handleMessage run there.
 */
public class CaptureController extends Handler
        implements SessionStateListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        SurfaceHolder.Callback {

    private final static String TAG = "CaptureController";
    /**
     * Shared across screens: getInstance reuses it and destroy() clears it, which is how a late
     * prepare notices that its screen has gone.
     */
    private static CaptureController instance = null;

    /**
     * The SDK callbacks below post these codes instead of calling the listener themselves.
     */
    private static final int UI_EVENT_RECORDER_CONNECTING = 0;
    private static final int UI_EVENT_RECORDER_STARTED = 1;
    private static final int UI_EVENT_RECORDER_STOPPED = 2;
    private static final int UI_EVENT_SESSION_PREPARED = 3;
    private static final int UI_EVENT_RESTART_STREAMING = 5;
    private static final int UI_EVENT_RECONNECT_SERVER = 6;
    private static final int UI_EVENT_STOP_STREAMING = 7;
    private static final int UI_EVENT_SHOW_TOAST_MESSAGE = 8;
    private static final int UI_EVENT_RESIZE_CAMERA_PREVIEW = 9;
    /**
     * Posted every 2000 ms while streaming to log the upload rate; the STOPPED handler and
     * destroySession cancel it.
     */
    private static final int TEST_EVENT_SHOW_UPLOAD_BANDWIDTH = 10;
    private static final int ZOOM_LEVELS = 10;

    private LiveSession mLiveSession;
    private Activity mActivity = null;
    private SurfaceView mCameraView = null;
    private GestureDetectorCompat mDetector = null;
    private LiveStateListener liveStateListener;

    /**
     * isSessionReady becomes true once preparation succeeds and gates the start, stop, reconnect,
     * zoom and surface-change calls. isSessionStarted tracks a running push. isConnecting is set
     * by a start or stop request and cleared by STARTED, STOPPED or error -3, and it blocks
     * restart and stop messages meanwhile.
     */
    private boolean isSessionReady = false;
    private boolean isSessionStarted = false;
    private boolean isConnecting = false;

    private String mStreamingUrl;
    /**
     * Set by a restart request so that onSessionStopped starts pushing again instead of reporting
     * a stop.
     */
    private boolean needRestartAfterStopped = false;

    private int mCurrentCamera = -1;

    /**
     * Requested capture size; onSessionPrepared overwrites both with the size the library adapted
     * to, so later preview fitting uses the real size.
     */
    private int mVideoWidth = 1280;
    private int mVideoHeight = 720;
    private int mFrameRate = 15;
    private int mBitrate = 1024000;
    /**
     * Counts -35 errors; on the fifth it resets to 0 and forces a restart, and nothing else resets
     * it.
     */
    int mWeakConnectionHintCount = 0;

    private int maxZoomFactor;
    private int zoomFactorGap;
    /**
     * Grows by one per double tap and is never reset; the modulo in onDoubleTap keeps the applied
     * zoom in range.
     */
    private int currentZoomLevel;

    private CaptureController() {
    }

    /**
     * Each call reruns init, so the newest activity, view and listener replace the old ones, and
     * the camera returns to front-facing even when the instance already existed.
     */
    public static CaptureController getInstance(Activity activity, SurfaceView surfaceview, LiveStateListener liveStateListener) {
        if (instance == null) {
            instance = new CaptureController();
        }
        instance.init(activity, surfaceview, liveStateListener);
        return instance;
    }

    private void init(Activity activity, SurfaceView surfaceview, LiveStateListener liveStateListener) {
        mActivity = activity;
        mCameraView = surfaceview;
        this.liveStateListener = liveStateListener;
        mCurrentCamera = CameraInfo.CAMERA_FACING_FRONT;
        mDetector = new GestureDetectorCompat(activity, this);
        mDetector.setOnDoubleTapListener(this);
        // The surface lifecycle drives the session: surfaceCreated builds the session or rebinds
        // an existing one.
        mCameraView.getHolder().addCallback(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UI_EVENT_RECORDER_CONNECTING: {
                isConnecting = true;
                if (liveStateListener != null) liveStateListener.onConnecting();
                break;
            }
            case UI_EVENT_RECORDER_STARTED: {
                Log.i(TAG, "Starting Streaming succeeded!");
                sendEmptyMessageDelayed(TEST_EVENT_SHOW_UPLOAD_BANDWIDTH, 2000);
                isSessionStarted = true;
                needRestartAfterStopped = false;
                isConnecting = false;
                if (liveStateListener != null) liveStateListener.onStarted();
                break;
            }
            case UI_EVENT_RECORDER_STOPPED: {
                Log.i(TAG, "Stopping Streaming succeeded!");
                removeMessages(TEST_EVENT_SHOW_UPLOAD_BANDWIDTH);
                isSessionStarted = false;
                needRestartAfterStopped = false;
                isConnecting = false;
                if (liveStateListener != null) liveStateListener.onStopped();
                break;
            }
            case UI_EVENT_SESSION_PREPARED: {
                // After destroy(), instance is null or a different object.
                if (instance != this) {
                    // Prepared after its screen closed: released, not started.
                    mLiveSession.destroyRtmpSession();
                    break;
                }
                isSessionReady = true;
                maxZoomFactor = mLiveSession.getMaxZoomFactor();
                // Integer division: a max zoom of 35 gives a step of 3, and a max below 10 gives
                // 0, so every double tap then requests zoom 0.
                zoomFactorGap = maxZoomFactor / ZOOM_LEVELS;
                // Uses the URL stored by any startStreaming call made before the session was
                // ready; with none stored it is null and nothing starts.
                startStreaming(mStreamingUrl);
                break;
            }
            case UI_EVENT_RESTART_STREAMING: {
                // Ignored while a start or stop is in flight, so a burst of errors triggers only
                // one restart.
                if (!isConnecting) {
                    Log.i(TAG, "Restarting session...");
                    isConnecting = true;
                    needRestartAfterStopped = true;
                    if (isSessionStarted) {
                        // startStreaming does nothing while a session runs: it is stopped, and
                        // onSessionStopped starts it again.
                        stopStreaming();
                    } else {
                        startStreaming(mStreamingUrl);
                    }
                }
                break;
            }
            case UI_EVENT_RECONNECT_SERVER: {
                Log.i(TAG, "Reconnecting to server...");
                // Runs only with a prepared session; CONNECTING is posted whether or not
                // startRtmpSession succeeds.
                if (isSessionReady) {
                    mLiveSession.startRtmpSession(mStreamingUrl);
                    sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                }
                break;
            }
            case UI_EVENT_STOP_STREAMING: {
                // STOPPED is posted even when the session was never ready, so the listener still
                // hears onStopped.
                if (!isConnecting) {
                    Log.i(TAG, "Stopping current session...");
                    if (isSessionReady) {
                        mLiveSession.stopRtmpSession();
                    }
                    sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
                }
                break;
            }
            case UI_EVENT_SHOW_TOAST_MESSAGE: {
                String message = (String) msg.obj;
                if (message != null) {
                    MyToast.showBottom(message);
                }
                break;
            }
            case UI_EVENT_RESIZE_CAMERA_PREVIEW: {
                String message = String.format("当前摄像头不支持您所选择的分辨率\n实际分辨率为%dx%d", mVideoWidth, mVideoHeight);
                MyToast.showBottom(message);
                // Re-fits the surface to the adapted size stored by onSessionPrepared.
                fitPreviewToParentByResolution(mCameraView.getHolder(), mVideoWidth, mVideoHeight);
                break;
            }
            case TEST_EVENT_SHOW_UPLOAD_BANDWIDTH: {
                Log.d(TAG, "Current upload bandwidth is " + mLiveSession.getCurrentUploadBandwidthKbps() + " Kbps.");
                sendEmptyMessageDelayed(TEST_EVENT_SHOW_UPLOAD_BANDWIDTH, 2000);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSessionPrepared(int errno) {
        // Only errno 0 counts as success; a failed prepare posts nothing and leaves isSessionReady
        // false.
        if (errno == 0) {
            // Posted before the size check, so PREPARED is handled before RESIZE; both are queued,
            // not run here.
            sendEmptyMessage(UI_EVENT_SESSION_PREPARED);
            int realWidth = mLiveSession.getAdaptedVideoWidth();
            int realHeight = mLiveSession.getAdaptedVideoHeight();
            // Example: requested 1280x720, adapted 960x540; the fields become 960x540, and a toast
            // and re-fit follow.
            if ((realHeight != mVideoHeight) || (realWidth != mVideoWidth)) {
                mVideoHeight = realHeight;
                mVideoWidth = realWidth;
                sendEmptyMessage(UI_EVENT_RESIZE_CAMERA_PREVIEW);
            }
        }
    }

    @Override
    public void onSessionStarted(int errno) {
        if (errno == 0) {
            sendEmptyMessage(UI_EVENT_RECORDER_STARTED);
        } else {
            MLog.e(this, "Starting Streaming failed!");
        }
    }

    @Override
    public void onSessionStopped(int errno) {
        if (errno == 0) {
            // On a restart the session is started again directly; isConnecting stays true from the
            // restart request until STARTED arrives.
            if (needRestartAfterStopped && isSessionReady) {
                mLiveSession.startRtmpSession(mStreamingUrl);
            } else {
                sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
            }
        } else {
            MLog.e(this, "Stopping Streaming failed!");
        }
    }

    @Override
    public void onSessionError(int errno) {
        // Error -3 ends the session as a stop; every other code goes to onStreamingError.
        switch (errno) {
            case -3: {
                MLog.e(this, "Error occurred while disconnecting from server!");
                isConnecting = false;
                sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
                break;
            }
            default:
                onStreamingError(errno);
        }
    }

    /**
     * Every branch sets a toast text, posted at the end. Errors -1 and -2 schedule a reconnect
     * after 2000 ms, -32, -104 and -110 restart at once, -35 restarts only on its fifth
     * occurrence, -4 and -5 only show the toast, and any other code restarts after 1000 ms.
     */
    private void onStreamingError(int errno) {
        // A fresh Message on each call, since one Message object can be queued only once.
        Message msg = new Message();
        msg.what = UI_EVENT_SHOW_TOAST_MESSAGE;

        switch (errno) {
            case -1: {
                MLog.e(this, "Error occurred while preparing recorder!");
                isSessionReady = false;
                msg.obj = "连接服务器失败，正在重试...";
                sendEmptyMessageDelayed(UI_EVENT_RECONNECT_SERVER, 2000);
                break;
            }
            case -2: {
                MLog.e(this, "Error occurred while connecting to server!");
                msg.obj = "连接中断，正在重试...";
                sendEmptyMessageDelayed(UI_EVENT_RECONNECT_SERVER, 2000);
                break;
            }
            case -5:
                MLog.e(this, "Error occurred while opening Camera!");
                msg.obj = "打开摄像头失败，请确认开启设备权限";
                break;
            case -4: {
                MLog.e(this, "Error occurred while opening MIC!");
                msg.obj = "开启MIC失败，请确认开启设备权限";
                break;
            }
            case -32:
            case -104: {
                msg.obj = "因服务器异常，当前直播中断，正在尝试重连...";
                sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                break;
            }
            case -110: {
                msg.obj = "连接超时，请检查当前网络，正在努力重连...";
                sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                break;
            }
            case -35:
                msg.obj = "当前网络不稳定，请检查网络，正在努力重连...";
                mWeakConnectionHintCount++;
                if (mWeakConnectionHintCount >= 5) {
                    mWeakConnectionHintCount = 0;
                    sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
                }
                break;
            default:
                msg.obj = "当前直播中断，正在重试...";
                sendEmptyMessageDelayed(UI_EVENT_RESTART_STREAMING, 1000);
                break;

        }
        sendMessage(msg);
    }

    /**
     * Builds the session with the current size, frame rate, bitrate and camera; preparation is
     * asynchronous and reports back through onSessionPrepared.
     */
    private void initRTMPSession(SurfaceHolder sh) {
        mLiveSession = new LiveSession(
                mActivity,
                mVideoWidth,
                mVideoHeight,
                mFrameRate,
                mBitrate,
                mCurrentCamera);

        mLiveSession.setStateListener(this);
        mLiveSession.bindPreviewDisplay(sh);
        mLiveSession.prepareSessionAsync();
    }

    public void startPreview() {
        if (mLiveSession != null) {
            mLiveSession.startPreview();
        }
    }

    public void stopPreview() {
        if (mLiveSession != null) {
            mLiveSession.stopPreview();
        }
    }

    /**
     * Needs a session, created in surfaceCreated. It toggles between back and front; any other
     * mCurrentCamera value is treated as front and switches to back.
     */
    public void switchCamera() {
        if (mLiveSession.canSwitchCamera()) {
            if (mCurrentCamera == CameraInfo.CAMERA_FACING_BACK) {
                mCurrentCamera = CameraInfo.CAMERA_FACING_FRONT;
                mLiveSession.switchCamera(mCurrentCamera);
            } else {
                mCurrentCamera = CameraInfo.CAMERA_FACING_BACK;
                mLiveSession.switchCamera(mCurrentCamera);
            }
        } else {
            MyToast.showBottom("该分辨率下不支持切换摄像头");
        }
    }

    public void startStreaming(String url) {
        // Before preparation it only stores the URL, which UI_EVENT_SESSION_PREPARED later uses.
        // While a push runs the call does nothing, and an empty URL is stored but not started.
        if (!isSessionReady) {
            mStreamingUrl = url;
        } else {
            if (!isSessionStarted) {
                mStreamingUrl = url;
                if (!TextUtils.isEmpty(url)) {
                    if (mLiveSession.startRtmpSession(mStreamingUrl)) {
                        sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                    }
                }
            }
        }
    }

    public void stopStreaming() {
        if (isSessionReady) {
            if (isSessionStarted) {
                if (mLiveSession.stopRtmpSession()) {
                    // Posts CONNECTING, not STOPPED: onSessionStopped confirms the stop, and
                    // isConnecting blocks restarts until then.
                    sendEmptyMessage(UI_EVENT_RECORDER_CONNECTING);
                }
            }
        }
    }

    /**
     * Frees the session and drops the singleton, so the next getInstance builds a fresh
     * controller.
     */
    public static void destroy() {
        if (null != instance) {
            instance.destroySession();
        }
        instance = null;
    }

    private void destroySession() {
        MLog.d(TAG, "destroy");
        // Drops pending retries, toasts and the bandwidth loop so that none of them runs against a
        // destroyed session.
        removeCallbacksAndMessages(null);

        if (isSessionStarted) {
            mLiveSession.stopRtmpSession();
            isSessionStarted = false;
        }
        if (isSessionReady) {
            mLiveSession.destroyRtmpSession();
            mLiveSession = null;
            isSessionReady = false;
        } else if (mLiveSession != null) {
            // Prepared while its message was still pending; one still preparing is destroyed once
            // prepared (UI_EVENT_SESSION_PREPARED).
            mLiveSession.destroyRtmpSession();
        }
    }

    /**
     * Touch events reach the gesture callbacks only if the screen forwards them here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only vertical travel counts: a fling from y=500 to y=350 moves 150 > 100 pixels and
        // switches camera, while horizontal flings are ignored.
        if (Math.abs(e1.getY() - e2.getY()) > 100) {
            switchCamera();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (mLiveSession != null) {
            mLiveSession.focusToPosition((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        if (isSessionReady && maxZoomFactor > 0) {
            // Example: with a max of 30 the step is 3, so taps give 3, 6, up to 27, then 30 % 30 =
            // 0 back to no zoom. If the library rejects a level, the zoom in progress is
            // cancelled.
            if (!mLiveSession.setCameraZoomLevel(((++currentZoomLevel) * zoomFactorGap) % maxZoomFactor)) {
                mLiveSession.cancelZoomCamera();
            }
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarts the preview only for a prepared session; before that, preparation is still
        // pending.
        if (isSessionReady) {
            mLiveSession.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MLog.d(TAG, "surfaceCreated live session = " + mLiveSession);
        if (mLiveSession != null) {
            // An existing session is rebound to the new surface instead of a second one being
            // built.
            mLiveSession.bindPreviewDisplay(holder);
        } else {
            initRTMPSession(holder);
        }
        fitPreviewToParentByResolution(holder, mVideoWidth, mVideoHeight);
    }

    private void fitPreviewToParentByResolution(SurfaceHolder holder, int videoWidth, int videoHeight) {
        int screenHeight = mActivity.getWindow().getDecorView().getRootView()
                .getHeight();
        int screenWidth = mActivity.getWindow().getDecorView().getRootView()
                .getWidth();

        // in portrait the video's width and height are swapped
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // XOR swap in portrait, so 1280x720 becomes 720x1280.
            videoWidth = videoWidth ^ videoHeight;
            videoHeight = videoWidth ^ videoHeight;
            videoWidth = videoWidth ^ videoHeight;
        }

        int previewWidth = 0;
        int previewHeight = 0;
        // A cross-multiplied aspect test keeps the preview inside the screen. A 720x1280 video on
        // a 1080x2160 screen gives 1555200 > 1382400, so the width is 1080 and the height
        // 1280*1080/720 = 1920. On a 1080x1920 screen the products tie and the else branch gives
        // 1080x1920.
        if ((videoWidth * screenHeight) > (videoHeight * screenWidth)) {
            previewWidth = screenWidth;
            previewHeight = (videoHeight * screenWidth) / (videoWidth);
        } else {
            previewWidth = (videoWidth * screenHeight) / (videoHeight);
            previewHeight = screenHeight;
        }
        holder.setFixedSize(previewWidth, previewHeight);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops only the preview; the session object is kept for the next surfaceCreated to
        // rebind.
        if (isSessionReady) {
            mLiveSession.stopPreview();
        }
    }

    /**
     * Called from handleMessage; onConnecting fires for stop requests as well as for starts.
     */
    public interface LiveStateListener {
        void onConnecting();

        void onStarted();

        void onStopped();
    }
}
