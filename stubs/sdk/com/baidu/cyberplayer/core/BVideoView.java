// Stand-in for the Baidu cyberplayer SDK's com.baidu.cyberplayer.core.BVideoView (the player view,
// its native decoder and licence). Nothing is decoded here: start() prepares the source and then
// plays it until stopPlayback, with the listener callbacks on the main thread as the player sends
// them.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A video surface with a player state: idle, preparing, playing or paused. stopPlayback ends a
 * started playback with onCompletion, which is what callers wait for before playing again.
 */
public class BVideoView extends SurfaceView {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private static String accessKey;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private String videoPath;
    private int decodeMode;
    private boolean showCacheInfo;
    private int state = STATE_IDLE;
    /**
     * Raised on every start and stop, so a callback posted for an earlier playback is dropped.
     */
    private int playback = 0;

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The licence key of the player service.
     */
    public static void setAK(String ak) {
        accessKey = ak;
    }

    /**
     * 0 for hardware decoding, 1 for software decoding.
     */
    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public synchronized void setVideoPath(String path) {
        videoPath = path;
    }

    public void showCacheInfo(boolean show) {
        showCacheInfo = show;
    }

    /**
     * Prepares the source set by setVideoPath: onPrepared follows on the main thread and playback
     * runs from then on. Without a source, onError(MEDIA_ERROR_UNKNOWN, 0) follows instead.
     */
    public synchronized void start() {
        final int current = ++playback;
        if (TextUtils.isEmpty(videoPath)) {
            state = STATE_IDLE;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        state = STATE_PREPARING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BVideoView.this) {
                    if (current != playback || state != STATE_PREPARING) {
                        return;
                    }
                    state = STATE_PLAYING;
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
    }

    public synchronized void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    public synchronized void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    /**
     * Ends a started playback; onCompletion follows on the main thread.
     */
    public synchronized void stopPlayback() {
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_IDLE;
        playback++;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
    }

    public synchronized boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }
}
