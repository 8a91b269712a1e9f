// Stand-in for com.baidu.recorder.jni.BRecorderJNI, the Java face of the vendor's native recorder
// (librecorder.so over libffmpeg.so), which encodes the frames and publishes them over RTMP. No
// RTMP server is reachable here: open checks the address and starts the session as the native side
// reports it, and the frames and samples supplied while open are counted as the data sent.
package com.baidu.recorder.jni;

import android.net.Uri;
import android.util.Log;

import com.baidu.recorder.api.SessionStateListener;

import java.util.List;

/**
 * One recorder session at a time per instance. The static counters add up what every instance
 * received, so a test can see frames arrive without reaching the instance.
 */
public class BRecorderJNI {

    private static final String TAG = "BRecorderJNI";

    /**
     * Sample formats of the audio samples supplied; the ordinal is what setAudioOptions receives.
     */
    public enum AudioSampleFormat {
        AudioSampleFormatS16
    }

    /**
     * Pixel formats of the video frames supplied; the ordinal is what setVideoOptions receives.
     */
    public enum VideoFrameFormat {
        VideoFrameFormatNV21
    }

    private static int totalVideoFrames = 0;
    private static int totalAudioBuffers = 0;
    private static String openUrl = null;

    private SessionStateListener listener;
    private boolean open = false;
    private String url;

    private int videoFormat;
    private int videoWidth;
    private int videoHeight;
    private int videoFps;
    private int audioFormat;
    private int audioChannels;
    private long audioSampleRate;
    private int audioBitrate;

    private long bytesSinceMark;
    /**
     * System.nanoTime() of open or of the last bandwidth query.
     */
    private long markTime;

    public BRecorderJNI() {
    }

    public synchronized void setListener(SessionStateListener listener) {
        this.listener = listener;
    }

    public synchronized void setVideoOptions(int format, int width, int height, int fps) {
        videoFormat = format;
        videoWidth = width;
        videoHeight = height;
        videoFps = fps;
    }

    public synchronized void setAudioOptions(int format, int channels, long sampleRate, int bitrate) {
        audioFormat = format;
        audioChannels = channels;
        audioSampleRate = sampleRate;
        audioBitrate = bitrate;
    }

    /**
     * Opens the session to an address rtmp://host/app/stream. On success the listener hears
     * onSessionStarted(0) before this returns 0; a malformed address returns -1.
     *
     * @param ready whether the options are set; the session opens with the options it has
     */
    public int open(String url, boolean ready) {
        SessionStateListener startedListener;
        synchronized (this) {
            Uri uri = url == null ? null : Uri.parse(url);
            List<String> path = uri == null ? null : uri.getPathSegments();
            if (uri == null || !"rtmp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null
                    || uri.getHost().isEmpty() || path.size() < 2) {
                Log.e(TAG, "open failed, bad address: " + url);
                return -1;
            }
            this.url = url;
            open = true;
            bytesSinceMark = 0;
            markTime = System.nanoTime();
            synchronized (BRecorderJNI.class) {
                openUrl = url;
            }
            Log.d(TAG, "opened " + url + ": video format " + videoFormat + " " + videoWidth + "x" + videoHeight
                    + "@" + videoFps + ", audio format " + audioFormat + " " + audioChannels + "ch "
                    + audioSampleRate + "Hz " + audioBitrate + "bps");
            startedListener = listener;
        }
        if (startedListener != null) {
            startedListener.onSessionStarted(0);
        }
        return 0;
    }

    /**
     * Ends the session. Returns -1 when it was not open.
     */
    public synchronized int close() {
        if (!open) {
            return -1;
        }
        open = false;
        synchronized (BRecorderJNI.class) {
            if (url.equals(openUrl)) {
                openUrl = null;
            }
        }
        Log.d(TAG, "closed " + url);
        return 0;
    }

    /**
     * Takes one video frame of size bytes with its time in microseconds. Returns -1 when closed.
     */
    public synchronized int supplyVideoFrame(byte[] frame, long size, long timestampUs) {
        if (!open) {
            return -1;
        }
        bytesSinceMark += size;
        synchronized (BRecorderJNI.class) {
            totalVideoFrames++;
        }
        return 0;
    }

    /**
     * Takes one buffer of size bytes of audio samples with its time in microseconds. Returns -1
     * when closed.
     */
    public synchronized int supplyAudioSamples(byte[] samples, long size, long timestampUs) {
        if (!open) {
            return -1;
        }
        bytesSinceMark += size;
        synchronized (BRecorderJNI.class) {
            totalAudioBuffers++;
        }
        return 0;
    }

    /**
     * The rate of the data supplied since the previous call (or since open), in kilobits per
     * second; 0 when closed.
     */
    public synchronized double getCurrentUploadBandwidthKbps() {
        if (!open) {
            return 0.0;
        }
        long now = System.nanoTime();
        long elapsedUs = (now - markTime) / 1000;
        // bits per microsecond times 1000 is kilobits per second
        double kbps = elapsedUs > 0 ? bytesSinceMark * 8.0 * 1000 / elapsedUs : 0.0;
        bytesSinceMark = 0;
        markTime = now;
        return kbps;
    }

    /**
     * Closes the session if open and drops the listener.
     */
    public synchronized void release() {
        if (open) {
            close();
        }
        listener = null;
    }

    /**
     * Video frames accepted by every instance so far.
     */
    public static synchronized int videoFramesReceived() {
        return totalVideoFrames;
    }

    /**
     * Audio sample buffers accepted by every instance so far.
     */
    public static synchronized int audioBuffersReceived() {
        return totalAudioBuffers;
    }

    /**
     * The address of the session open now, or null.
     */
    public static synchronized String openUrl() {
        return openUrl;
    }

    /**
     * For tests: sets both counters back to 0.
     */
    public static synchronized void resetCounts() {
        totalVideoFrames = 0;
        totalAudioBuffers = 0;
    }
}
