/*
 * Capture starts only from setRecorder(non-null) after a successful prepare(); without an open
 * AudioRecord startCapture returns quietly, and prepare alone never starts it. Control methods
 * share the object's lock, while the capture thread reads the volatile recorder and capturing
 * fields without it and keeps its own reference to the AudioRecord. setRecorder(null) and
 * release() end capture by clearing capturing, stopping the record and joining the thread.
 */
package com.baidu.recorder.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.baidu.recorder.api.SessionStateListener;
import com.baidu.recorder.config.AudioParams;

/**
 * Captures 16-bit PCM from the microphone and hands it to the recorder. prepare() opens the
 * microphone; capture runs on its own thread while a recorder is attached, in buffers of 1024
 * samples per channel, each stamped with System.nanoTime() in microseconds. Microphone failures
 * are reported as onSessionError(-4).
 */
public class Publisher extends SessionStateHolder {

    private final static String TAG = "Publisher";

    private static final int SAMPLES_PER_BUFFER = 1024;
    private static final int BYTES_PER_SAMPLE = 2;

    private final AudioParams audioParams;
    private AudioRecord audioRecord = null;
    private Thread captureThread = null;
    private volatile boolean capturing = false;
    private volatile RecorderEngine recorder = null;

    public Publisher(AudioParams audioParams) {
        this.audioParams = audioParams;
    }

    public void setStateListener(SessionStateListener listener) {
        setSessionStateListener(listener);
    }

    /**
     * Opens the microphone. Returns false, after reporting -4, when it cannot be initialised.
     */
    public synchronized boolean prepare() {
        if (audioRecord != null) {
            return true;
        }

        int channelConfig = audioParams.getChannelCount() == 2
                ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // A non-positive result means the format is unsupported; no record is built and the check
        // below reports -4.
        int minBufferSize = AudioRecord.getMinBufferSize(audioParams.getSampleRate(), channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize > 0) {
            try {
                // The larger of twice the minimum and one read buffer: a minimum of 1000 bytes
                // gives max(2000, 2048) = 2048.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioParams.getSampleRate(),
                        channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(minBufferSize * 2, bufferSize()));
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot create AudioRecord: " + e);
                audioRecord = null;
            }
        }

        // A record that was built but not initialised is released and nulled, so the next prepare
        // tries again instead of returning true early.
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            reportError();
            return false;
        }

        return true;
    }

    /**
     * A recorder starts the capture and null stops it.
     */
    public void setRecorder(RecorderEngine recorder) {
        // Set before capture starts so the thread sees it on its first read; null stops buffers
        // going out even before the join.
        this.recorder = recorder;
        if (recorder != null) {
            startCapture();
        } else {
            stopCapture();
        }
    }

    /**
     * Stops the capture and closes the microphone.
     */
    public synchronized void release() {
        // Capture ends and its thread is joined before the record is released.
        stopCapture();
        recorder = null;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Default mono: 1024 * 1 * 2 = 2048 bytes per read; stereo gives 4096.
     */
    private int bufferSize() {
        return SAMPLES_PER_BUFFER * audioParams.getChannelCount() * BYTES_PER_SAMPLE;
    }

    private synchronized void startCapture() {
        if (capturing || audioRecord == null) {
            return;
        }

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot start recording: " + e);
        }
        // A thrown exception and a start that did not take both end in one -4 report.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            reportError();
            return;
        }

        capturing = true;
        final AudioRecord record = audioRecord;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The same array is refilled each pass, so bytes given to writeAudio are
                // overwritten by the next read.
                byte[] buffer = new byte[bufferSize()];
                while (capturing) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A negative count is an error code: the thread ends its own loop and reports
                    // -4; captureThread stays set, so stopCapture still joins it.
                    if (read < 0) {
                        Log.e(TAG, "AudioRecord.read failed: " + read);
                        capturing = false;
                        reportError();
                        break;
                    }
                    RecorderEngine target = recorder;
                    if (read > 0 && target != null) {
                        target.writeAudio(buffer, read, System.nanoTime() / 1000);
                    }
                }
            }
        }, TAG);
        captureThread.start();
    }

    /**
     * Stopping the AudioRecord also wakes a read that is waiting for samples.
     */
    private synchronized void stopCapture() {
        if (captureThread == null) {
            return;
        }

        // Cleared before the stop, so the loop ends once the woken read returns.
        capturing = false;
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Cannot stop recording: " + e);
        }
        try {
            // Joined under the lock; the thread's own code takes no lock of this object, so it can
            // still finish.
            captureThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        captureThread = null;
    }

    private void reportError() {
        if (listener != null) {
            listener.onSessionError(-4);
        }
    }
}
