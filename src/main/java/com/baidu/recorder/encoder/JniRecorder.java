package com.baidu.recorder.encoder;

import com.baidu.recorder.api.SessionStateListener;
import com.baidu.recorder.jni.BRecorderJNI;

/**
 * Thin wrapper over BRecorderJNI. Sample times are relative to the wallclock of the session's
 * first audio sample.
 */
public class JniRecorder implements RecorderEngine {

    private long baseTimestamp;
    private boolean ready;
    private boolean open;
    private BRecorderJNI jni;

    public JniRecorder() {
        ready = true;
        open = false;
        jni = new BRecorderJNI();
    }

    private void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * close is called only while open. open always ends false.
     */
    @Override
    public int stop() {
        int ret = -1;
        if (jni != null && isOpen()) {
            ret = jni.close();
        }

        setOpen(false);

        return ret;
    }

    /**
     * open becomes true even when the native open fails, so stop() still calls close. Returns -1
     * when jni is null. The base is cleared, so the session's own first audio sample sets it.
     */
    @Override
    public int start(String rtmpUrl) {
        int ret = -1;
        setBaseTime(0);
        if (jni != null) {
            ret = jni.open(rtmpUrl, ready);
        }

        setOpen(true);

        return ret;
    }

    @Override
    public int writeVideo(byte[] frame, long size, long timestampUs) {
        int ret = -1;
        if (jni != null) {
            // Video frames return -1 until the first audio sample sets the base time.
            if (getBaseTimestamp() > 0) {
                ret = jni.supplyVideoFrame(frame, size, timestampUs - getBaseTimestamp());
            }
        }

        return ret;
    }

    @Override
    public void setVideoParams(int videoFormat, int width, int height, int bitrate, int frameRate) {
        if (jni != null) {
            jni.setVideoOptions(videoFormat, width, height, frameRate);
        }
    }

    @Override
    public void setAudioParams(int audioFormat, int channelCount, long sampleRate, int bitrate) {
        if (jni != null) {
            jni.setAudioOptions(audioFormat, channelCount, sampleRate, bitrate);
        }
    }

    public long getBaseTimestamp() {
        return baseTimestamp;
    }

    @Override
    public void setBaseTime(long timestamp) {
        baseTimestamp = timestamp;
    }

    @Override
    public void setSessionStateListener(SessionStateListener listener) {
        if (jni != null) {
            jni.setListener(listener);
        }
    }

    @Override
    public int writeAudio(byte[] audio, long size, long timestampUs) {
        int ret = -1;
        if (jni != null) {
            // The first audio sample sets the base, and a timestamp of 0 leaves it unset. A first
            // sample at 5000 and a later one at 5040 give 40.
            if (getBaseTimestamp() == 0) {
                setBaseTime(timestampUs);
            }

            ret = jni.supplyAudioSamples(audio, size, timestampUs - getBaseTimestamp());
        }

        return ret;
    }

    /**
     * Clearing the base lets the next session start from its own first audio sample.
     */
    @Override
    public void release() {
        if (jni != null) {
            jni.release();
        }

        baseTimestamp = 0;
    }

    public double getUploadBandwidthKbps() {
        if (jni != null) {
            return jni.getCurrentUploadBandwidthKbps();
        }

        return 0.0;
    }

    public boolean isOpen() {
        return open;
    }
}
