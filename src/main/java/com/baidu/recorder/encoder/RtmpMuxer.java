/*
 * Routes encoded samples to MuxerSink by track index and runs a worker thread with its own Looper,
 * where MuxerHandler sends chunks over rtmpSocket. addTrack maps video/avc to 100 and
 * audio/mp4a-latm to 101, and writeSample uses 100 to pick the video path. startWorker returns
 * only after runLooper has published the looper, and stopWorker quits that looper, then joins the
 * thread.
 */
package com.baidu.recorder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.letv.streaming.rtmp.RtmpSocket;

import java.nio.ByteBuffer;

@TargetApi(16)
public class RtmpMuxer {
    private Handler handler;
    private volatile Looper looper;
    private MuxerSink sink;
    private Thread worker;
    RtmpSocket rtmpSocket;

    public RtmpMuxer() {
        rtmpSocket = null;
        sink = new MuxerSink(this);
    }

    /**
     * Reads absolute indices from 0, up to len or remaining bytes, 16 per line; for 20 bytes and
     * len 32 it logs a full line labelled 000-015 and then 016-019 for the last four.
     */
    public static void dumpBuffer(String tag, ByteBuffer byteBuffer, int len) {
        StringBuilder stringBuilder = new StringBuilder();
        int remaining = byteBuffer.remaining();
        int index = 0;
        while (true) {
            if (index >= len || index >= remaining) {
                break;
            }

            stringBuilder.append(String.format("0x%s ", Integer.toHexString(byteBuffer.get(index) & 255)));
            if ((index + 1) % 16 == 0) {
                Log.i(tag, String.format("%03d-%03d: %s", (index / 16) * 16, index, stringBuilder.toString()));
                stringBuilder = new StringBuilder();
            }

            index++;
        }

        if (stringBuilder.length() > 0) {
            Log.i(tag, String.format("%03d-%03d: %s", (index / 16) * 16, index - 1, stringBuilder.toString()));
        }
    }

    /**
     * Runs on the worker thread and blocks in Looper.loop until quit. The sink gets its handler
     * only here. startWorker waits until looper is set.
     */
    final void runLooper() {
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        handler = new MuxerHandler(this, looper);
        sink.setHandler(handler);
        Looper.loop();
    }

    public int writeSample(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) throws Exception {
        if (bufferInfo.offset > 0) {
            Log.w("SrsMuxer", String.format("encoded frame %dB, offset=%d pts=%dms", bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs / 1000L));
        }

        // Track 101, 102 or any other index takes the audio path.
        if (100 == trackIndex) {
            return sink.writeVideoSample(byteBuffer, bufferInfo);
        }
        return sink.writeAudioSample(byteBuffer, bufferInfo);
    }

    public int addTrack(MediaFormat mediaFormat) {
        // Any other MIME type gets 102 and is not registered with the sink.
        int trackIndex = 0;
        if ("video/avc".equals(mediaFormat.getString("mime"))) {
            sink.setVideoTrack(mediaFormat);
            trackIndex = 100;
        } else if ("audio/mp4a-latm".equals(mediaFormat.getString("mime"))) {
            sink.setAudioTrack(mediaFormat);
            trackIndex = 101;
        } else {
            trackIndex = 102;
        }
        return trackIndex;
    }

    /**
     * Returns once the worker's looper exists, so that a stopWorker right after can quit it.
     */
    public void startWorker() {
        worker = new Thread(new MuxerWorker(this));
        worker.start();
        synchronized (this) {
            // The loop re-checks looper after each wakeup, and an interrupt is only logged while
            // waiting goes on.
            while (looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRtmpSocket(RtmpSocket rtmpSocket) {
        this.rtmpSocket = rtmpSocket;
    }

    public void stopWorker() {
        if (worker != null) {
            // Quitting lets Looper.loop return so join can finish; looper is cleared afterwards,
            // so a later startWorker waits for the new thread's looper.
            if (looper != null) {
                looper.quit();
            }

            if (worker != null) {
                worker.interrupt();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    Log.i("SrsMuxer", "worker: join thread failed.");
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                worker = null;
                looper = null;
            }
            Log.i("SrsMuxer", "worker: muxer closed");
        }
    }
}
