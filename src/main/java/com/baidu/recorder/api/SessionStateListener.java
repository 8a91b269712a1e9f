package com.baidu.recorder.api;

/**
 * Session events of a LiveSession. They arrive on the session's worker threads (and the
 * recorder's), not on the main thread; 0 means success and a negative value is the error code.
 */
public interface SessionStateListener {

    void onSessionPrepared(int errno);

    void onSessionStarted(int errno);

    void onSessionStopped(int errno);

    void onSessionError(int errno);
}
