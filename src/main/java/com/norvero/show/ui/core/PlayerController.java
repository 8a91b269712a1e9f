/*
 * Plays a video source in a BVideoView, starting playback on a background HandlerThread and
 * retrying after errors. play stores the source and posts EVENT_PLAY. If the player is not idle,
 * the handler blocks on SYNC_Playing until onError or onCompletion notifies it; it then sets the
 * path, starts the view and marks the status preparing. Player callbacks move the status:
 * onPrepared sets prepared, which is what isPlaying reports, and onCompletion or onError set idle.
 * Buffering info goes to the PlayStateChangeCallback, which also learns of a failure once the
 * retries run out.
 */
package com.norvero.show.ui.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.baidu.cyberplayer.core.BVideoView;
import com.norvero.show.ui.utils.MLog;

public class PlayerController implements BVideoView.OnPreparedListener, BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener {
    private static final String TAG = "PlayerController";

    /**
     * With retryCount++ < MAX_RETRY_COUNT, errors one to five in a row each re-post EVENT_PLAY.
     * The sixth without an onPrepared in between reports onPlayFailed and resets the count.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * 云录播AK
     */
    private String AK = "YOUR_BAIDU_AK";

    private static final int EVENT_PLAY = 100;
    /**
     * 播放器
     */
    private BVideoView videoView;
    /**
     * 播放状态
     */
    private PlayStateChangeCallback playStateChangeCallback;


    /**
     * 播放器状态
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Read by the handler when EVENT_PLAY runs, not when it is posted, so a later play call
     * changes the source for any message still pending.
     */
    private String mVideoSource;
    /**
     * The handler thread waits on this monitor while a previous playback is still active; onError
     * and onCompletion notify it.
     */
    private final Object SYNC_Playing = new Object();

    /**
     * 当前重试次数
     */
    private int retryCount = 0;


    public PlayerController(BVideoView videoView) {
        this.videoView = videoView;
        videoView.setDecodeMode(1);
        this.videoView.setOnPreparedListener(this);
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnErrorListener(this);
        this.videoView.setOnInfoListener(this);
        BVideoView.setAK(AK);

        // 音视频播放处理线程
        mHandlerThread = new HandlerThread("event_handle_thread", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, on which the handler is built.
        mHandlerThread.start();
        // 播放事件处理
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
    }


    public interface PlayStateChangeCallback {
        /**
         * 缓冲开始
         */
        void onStartBuffering();

        void onEndBuffering();


        /**
         * 播放失败
         */
        void onPlayFailed();
    }

    /**
     * 播放
     *
     * @param videoSource 视频源地址
     */
    public void play(String videoSource) {
        mVideoSource = videoSource;
        mEventHandler.sendEmptyMessage(EVENT_PLAY);
    }

    public void pause() {
        // Pause and stop act only once the status has left idle, while resume is passed to the
        // view unconditionally.
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            videoView.pause();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        videoView.resume();
    }

    public void stop() {
        if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            videoView.stopPlayback();
        }
    }

    public void destroy() {
        stop();
        // quit stops the looper, so EVENT_PLAY messages still queued are not handled.
        mHandlerThread.quit();
    }

    @Override
    public boolean onInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 缓冲开始
                if (playStateChangeCallback != null) {
                    playStateChangeCallback.onStartBuffering();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓冲结束
                if (playStateChangeCallback != null) {
                    playStateChangeCallback.onEndBuffering();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onError(int what, int extra) {
        MLog.d(TAG, "player onError code:" + what);
        // 恢复播放线程处理流程
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        // The status is idle again before the re-post below, so that EVENT_PLAY starts without
        // waiting.
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

        if (retryCount++ < MAX_RETRY_COUNT) {
            // 重试
            MLog.d(TAG, "player retry " + retryCount);
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
        } else {
            retryCount = 0;
            if (playStateChangeCallback != null) {
                playStateChangeCallback.onPlayFailed();
            }
        }

        return true;
    }

    @Override
    public void onCompletion() {
        MLog.d(TAG, "player onCompletion");
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    }

    @Override
    public void onPrepared() {
        MLog.d(TAG, "player onPrepared");
        // A successful prepare ends an error run, so a later error starts a fresh five retries.
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        // 播放成功后重新计算重试次数
        retryCount = 0;
    }

    public boolean isPlaying() {
        return mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED;
    }

    public void setPlayStateChangeCallback(PlayStateChangeCallback playStateChangeCallback) {
        this.playStateChangeCallback = playStateChangeCallback;
    }

    /**
     * 音视频播放处理线程
     */
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;

    /**
     * 播放器状态
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始视频播放
                case EVENT_PLAY: {
                    MLog.d(TAG, "EVENT_PLAY url:" + mVideoSource);
                    // Waits only while a playback is still active; the notify from onError or
                    // onCompletion lets it go on with the new source.
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                                Log.v(TAG, "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    videoView.setVideoPath(mVideoSource);
                    videoView.showCacheInfo(true);
                    videoView.start();
                    MLog.d(TAG, "player started");
                    // Preparing counts as not idle, so from here pause, stop and the next
                    // EVENT_PLAY treat the player as active.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                }
                break;
            }
        }
    }

}
