/*
 * Wraps a MediaCodec audio encoder and hands each encoded output buffer to RtmpMuxer under the
 * track index the muxer assigned. The order of calls is constructor, addAudioTrack (configures the
 * codec and registers the track), start, repeated encode, stop, then release. encode, start and
 * stop share one monitor, and the volatile stopped flag makes encode return 0 without touching the
 * codec once stop has begun.
 */
package com.baidu.recorder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

@TargetApi(16)
public class AacEncoder {

    private static final String TAG = AacEncoder.class.getName();
    private RtmpMuxer muxer;
    private int trackIndex;
    /**
     * An empty array used only as the monitor for codec access.
     */
    private Object[] lock;
    private MediaCodec codec;
    private MediaCodec.BufferInfo bufferInfo;
    private volatile boolean stopped;
    private String mimeType = null;

    public AacEncoder(String type, RtmpMuxer muxer) {
        stopped = false;
        lock = new Object[0];
        trackIndex = -1;
        try {
            mimeType = type;
            // findEncoder returns null when no encoder lists the type, and getName then throws;
            // rethrow passes that on unchecked.
            codec = MediaCodec.createByCodecName(findEncoder(type).getName());
            bufferInfo = new MediaCodec.BufferInfo();
            this.muxer = muxer;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private int writeToMuxer(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        int ret = -1;

        try {
            ret = muxer.writeSample(trackIndex, byteBuffer, bufferInfo);
        } catch (Exception e) {
            Log.e(TAG, "muxer write audio sample failed.");
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    private MediaCodecInfo findEncoder(String mimeType) {

        int codecCount = MediaCodecList.getCodecCount();
        // Returns the first encoder, in MediaCodecList order, that lists the type, compared
        // without case.
        for (int i = 0; i < codecCount; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            String types[] = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }

        return null;
    }

    /**
     * Blocks until an input buffer is free, then drains ready output without waiting. Returns the
     * total from the muxer, or the muxer's negative result at the first failure. pcm must fit in
     * one input buffer. The whole call holds the lock, so stop() cannot stop the codec while it is
     * in use, and after stop() encode returns 0 without touching the codec.
     */
    public int encode(byte pcm[], long timestamp) {

        int byteStreamSize = 0;

        synchronized (lock) {
            if (stopped) {
                return 0;
            }

            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            int inputBufferIndex = codec.dequeueInputBuffer(-1L);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(pcm, 0, pcm.length);
                // stop() sets stopped before it waits for the lock, so this check skips queueing
                // once a stop is under way.
                if (stopped) {
                    return 0;
                }

                codec.queueInputBuffer(inputBufferIndex, 0, pcm.length, timestamp, 0);
            }

            while (true) {

                int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
                if (outputBufferIndex < 0) {
                    break;
                }

                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                if (stopped) {
                    break;
                }

                int ret = writeToMuxer(outputBuffer, bufferInfo);
                // The output buffer goes back to the codec only after the muxer write has
                // returned.
                codec.releaseOutputBuffer(outputBufferIndex, false);

                // Writes of 300 and 200 bytes give 500, but a later failing write replaces the
                // total with its negative result.
                if (ret < 0) {
                    byteStreamSize = ret;
                    break;
                }

                byteStreamSize += ret;
            }
        }

        return byteStreamSize;
    }

    public void start() {

        if (codec != null) {
            synchronized (lock) {
                codec.start();
            }
        }
        // Cleared only after codec.start, so encode stays refused until the codec is running.
        stopped = false;
    }

    public boolean addAudioTrack(int sampleRate, int channelCount, int bitrate) {
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        // bitrate is taken in thousands, so 64 becomes 64000.
        mediaFormat.setInteger("bitrate", bitrate * 1000);
        mediaFormat.setInteger("max-input-size", 0);
        mediaFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // An audio/mp4a-latm format is registered by RtmpMuxer as track 101.
        trackIndex = muxer.addTrack(mediaFormat);
        Log.i(TAG, String.format("muxer add audio track index=%d", trackIndex));
        return true;
    }

    public void stop() {
        stopped = true;
        if (codec != null) {
            synchronized (lock) {
                codec.stop();
            }
        }
    }

    public void release() {
        if (codec != null) {
            codec.release();
        }
    }

    // Rethrows any throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is erased, so the cast does nothing at run time; the RuntimeException return type lets
        // callers write throw rethrow(...).
        throw (T) throwable;
    }
}
