/*
 * Wraps a MediaCodec encoder for a given MIME type and feeds its output to one RtmpMuxer track.
 * The constructor picks the first matching encoder, a YUV420 color format it accepts, and a
 * profile and level capped by the device. configure sets up the codec, registers the track and
 * sizes the conversion buffer. encodeFrame converts each raw frame, queues it and drains every
 * ready output buffer into the muxer. The call order is constructor, configure, start,
 * encodeFrame, stop, release, and one lock keeps start, stop and encodeFrame from overlapping on
 * the codec.
 */
package com.baidu.recorder.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import com.baidu.recorder.util.YuvConverter;

import java.nio.ByteBuffer;

import lombok.SneakyThrows;

@TargetApi(16)
public class VideoEncoder {
  private static final String TAG = VideoEncoder.class.getName();
  private String mimeType = null;
  private MediaCodec codec = null;
  private MediaCodec.BufferInfo bufferInfo = null;
  private MediaCodecInfo.CodecProfileLevel profileLevel = null;

  private RtmpMuxer muxer = null;
  private int trackIndex = -1;
  private int colorFormat = -1;
  private int profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
  private int level = MediaCodecInfo.CodecProfileLevel.AVCLevel5;
  private MediaCodecInfo codecInfo;
  private byte[] convertBuffer = null;
  private int width = 0, height = 0;
  private volatile boolean stopped = false;
  /**
   * An empty array used only as the monitor shared by start, stop and encodeFrame.
   */
  private Object[] lock = {};

  /**
   * SneakyThrows lets the checked IOException from createByCodecName escape without a throws
   * clause. If no encoder matches the MIME type, findEncoder returns null and construction fails
   * on it.
   */
  @SneakyThrows
  public VideoEncoder(String mimeType, RtmpMuxer mediaMuxer) {
    this.mimeType = mimeType;
    this.codecInfo = findEncoder(mimeType);
    this.colorFormat = selectColorFormat(this.codecInfo, mimeType);
    Log.i(TAG, "Find color format [" + this.colorFormat + "]"
        + " for " + this.codecInfo.getName() + " | " + mimeType);
    this.codec = MediaCodec.createByCodecName(this.codecInfo.getName());
    this.bufferInfo = new MediaCodec.BufferInfo();
    this.muxer = mediaMuxer;
  }

  private int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
    MediaCodecInfo.CodecCapabilities capabilities =
        codecInfo.getCapabilitiesForType(mimeType);
    // Of the five YUV420 formats that isSupportedColorFormat accepts, keeps the one with the
    // largest constant value, and returns 0 if the codec lists none of them.
    int matchedFormat = 0;
    for (int i = 0; i < capabilities.colorFormats.length; i++) {
      int format = capabilities.colorFormats[i];
      Log.i(TAG, "Find a color format " + format);
      if (!isSupportedColorFormat(format)) {
        continue;
      }
      if (format > matchedFormat) {
        matchedFormat = format;
      }
    }
    MediaCodecInfo.CodecProfileLevel matchedProfile = null;
    for (int i = 0; i < capabilities.profileLevels.length; ++i) {
      MediaCodecInfo.CodecProfileLevel pl = capabilities.profileLevels[i];
      Log.i(TAG, "Find a codec profile [" + pl.profile + "|" + pl.level + "]");
      // An entry replaces the current pick if either its level or its profile is higher, so the
      // result depends on list order: Baseline at level 5.1 followed by High at level 4.1 ends on
      // High at 4.1.
      if (matchedProfile == null || matchedProfile.level < pl.level ||
          matchedProfile.profile < pl.profile) {
        matchedProfile = pl;
      }
    }
    if (matchedProfile != null) {
      // The High and level 5 defaults are replaced together by the device's pick whenever either
      // of its values is lower, so High at level 4.1 yields High and 4.1.
      if (matchedProfile.profile < profile || matchedProfile.level < level) {
        profile = matchedProfile.profile;
        level = matchedProfile.level;
      }
    }
    return matchedFormat;
  }

  private int writeSample(ByteBuffer bb, MediaCodec.BufferInfo bi) {
    // Any exception from the muxer is logged and turned into -1, which ends the drain loop in
    // encodeFrame.
    try {
      return muxer.writeSample(trackIndex, bb, bi);
    } catch (Exception e) {
      Log.e(TAG, "muxer write video sample failed.");
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * Returns the first encoder, in MediaCodecList order, that lists the MIME type ignoring case, or
   * null if none does.
   */
  private MediaCodecInfo findEncoder(String mimeType) {
    final int num = MediaCodecList.getCodecCount();
    for (int i = 0; i < num; ++i) {
      MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
      if (mci.isEncoder()) {
        final String[] types = mci.getSupportedTypes();
        for (int j = 0; j < types.length; j++) {
          if (types[j].equalsIgnoreCase(mimeType)) {
            return mci;
          }
        }
      }
    }
    return null;
  }

  private boolean isSupportedColorFormat(int format) {
    return format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
        || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
        || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
        || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
        || format == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
  }

  private byte[] convertFrame(byte[] frame) {
    // Planar, semi-planar and packed-planar output is written into the single convertBuffer, so
    // the returned array is overwritten by the next call. configure must run first to allocate
    // that buffer.
    byte[] outputData = convertBuffer;
    if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
      YuvConverter.toYuv420Planar(frame, outputData, width, height);
    } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
      YuvConverter.toYuv420SemiPlanar(frame, outputData, width, height);
    } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
      YuvConverter.toYuv420PackedPlanar(frame, outputData, width, height);
    } else {
      outputData = frame;
    }
    return outputData;
  }

  /**
   * The whole call holds the lock, so stop() cannot stop the codec while it is in use, and after
   * stop() encodeFrame returns 0 without touching the codec.
   */
  public int encodeFrame(byte[] frame, long presentationTimeUs) {
    synchronized (lock) {
      if (stopped) {
        return 0;
      }
      ByteBuffer[] inBuffers = codec.getInputBuffers();
      ByteBuffer[] outBuffers = codec.getOutputBuffers();

      byte[] data = convertFrame(frame);

      int ret = 0;
      // A timeout of -1 blocks until the codec frees an input buffer.
      int inBufIndex = codec.dequeueInputBuffer(-1);
      if (inBufIndex >= 0) {
        ByteBuffer bb = inBuffers[inBufIndex];
        bb.clear();
        bb.put(data, 0, data.length);
        // stop sets the flag before it waits for this lock, so these checks end the call early
        // once a stop is pending.
        if (stopped) {
          return 0;
        }
        codec.queueInputBuffer(inBufIndex, 0, data.length, presentationTimeUs, 0);
      }

      int outBufIndex;
      // A timeout of 0 polls without waiting, and any negative index, including the codec's info
      // codes, ends the drain.
      while ((outBufIndex = codec.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
        ByteBuffer outBuffer = outBuffers[outBufIndex];
        if (stopped) {
          break;
        }
        int muxerRet = writeSample(outBuffer, bufferInfo);
        codec.releaseOutputBuffer(outBufIndex, false);
        // ret sums the muxer results, so two samples returning 10 and 12 give 22, and the first
        // negative result is returned as it is.
        if (muxerRet < 0) {
          ret = muxerRet;
          break;
        }
        ret += muxerRet;
      }
      return ret;
    }
  }

  public void start() {
    if (codec != null) {
      // Start, stop and encodeFrame share one lock so they never run on the codec at the same time.
      synchronized (lock) {
        codec.start();
      }
    }
    // Cleared only after the codec has started, so after a stop, encodeFrame stays a no-op until
    // then.
    stopped = false;
  }

  public boolean configure(int width, int height,
                           int frameRate, int keyFrameInterval, int bitsPerSecond) {
    MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
    format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
    // The bitrate argument is taken in kbit/s, so 800 becomes 800000.
    format.setInteger(MediaFormat.KEY_BIT_RATE, 1000 * bitsPerSecond);
    format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
    format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
    format.setInteger(MediaFormat.KEY_PROFILE, profile);
    format.setInteger(MediaFormat.KEY_LEVEL, level);

    Log.i(TAG, String.format("vencoder %s, color=%d, "
            + "bitrate=%d, fps=%d, gop=%d, "
            + "size=%dx%d, profile=%d, level=%d",
        codecInfo.getName(),
        colorFormat, bitsPerSecond, frameRate, keyFrameInterval,
        width, height, profile, level));

    codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    trackIndex = muxer.addTrack(format);
    Log.i(TAG, String.format("muxer add video track index=%d", trackIndex));

    // frame data buffer for the color conversion
    convertBuffer = new byte[YuvConverter.frameSize(width, height)];
    this.width = width;
    this.height = height;

    return true;
  }

  public void stop() {
    // Set before taking the lock so that an encodeFrame already holding it sees the flag and
    // returns early.
    stopped = true;
    if (codec != null) {
      synchronized (lock) {
        codec.stop();
      }
    }
  }

  public void release() {
    // The codec field stays set after release, so no other method may be called afterwards.
    if (codec != null) {
      codec.release();
    }
  }
}
