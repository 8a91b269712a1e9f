/*
 * Streams encoded audio and video over RTMP. start connects an RtmpSocket, gives it to a shared
 * RtmpMuxer, starts the muxer's worker, and then creates a VideoEncoder and an AacEncoder that
 * both feed that muxer. writeVideo and writeAudio pass raw frames on with timestamps shifted by
 * baseTime, and any negative encoder result is sent to the listener through postNativeError. The
 * setters only store values that start reads, so they must be called before start.
 */
package com.baidu.recorder.encoder;

import android.util.Log;

import com.baidu.recorder.api.SessionStateListener;
import com.letv.streaming.rtmp.RtmpSocket;

public class MediaCodecRecorder implements RecorderEngine {
  private RtmpMuxer muxer = null;
  private boolean audioEnabled = true;

  /**
   * start and stop write this while the write methods read it on other threads, and volatile makes
   * each change visible to them.
   */
  private volatile boolean isRunning = false;
  private AacEncoder audioEncoder = null;
  private VideoEncoder videoEncoder = null;
  private RtmpSocket rtmpSocket = null;

  private SessionStateListener listener = null;
  private long baseTime = 0;

  private int videoWidth = 0;
  private int videoHeight = 0;
  private int videoBitRate = 0;
  private int videoFrameRate = 0;
  private int videoProfile = 2;

  private int audioBitRate = 0;
  private int audioChannelNum = 0;
  private int audioSampleRate = 0;

  @Override
  public void setSessionStateListener(SessionStateListener listener) {
    this.listener = listener;
  }

  public MediaCodecRecorder() {
    muxer = new RtmpMuxer();
  }

  /**
   * Passes -35, -32, -104 and -110 through unchanged and maps any other code to -6, so errno -11
   * reports -6. Nothing is reported when no listener is set.
   */
  private void postNativeError(int errno) {
    System.out.println("sourceData:postNativeError");
    Log.d("MediaCodecRecorder", "Received native error, errno is : " + errno);
    int ret;
    switch (errno) {
      case -35:
        ret = -35;
        break;

      case -32:
        ret = -32;
        break;

      case -104:
        ret = -104;
        break;

      case -110:
        ret = -110;
        break;

      default:
        ret = -6;
        break;
    }
    if (listener != null) {
      listener.onSessionError(ret);
    }
  }

  @Override
  public int stop() {
    // Cleared first so that writeVideo and writeAudio stop feeding the encoders before those
    // encoders are torn down.
    isRunning = false;
    muxer.setRtmpSocket(null);
    if (audioEncoder != null) {
      audioEncoder.stop();
      audioEncoder.release();
    }
    audioEncoder = null;
    if (videoEncoder != null) {
      videoEncoder.stop();
      videoEncoder.release();
    }
    videoEncoder = null;
    if (rtmpSocket != null) {
      rtmpSocket.close();
    }
    rtmpSocket = null;
    muxer.stopWorker();
    // The next start takes a new base, so its timestamps start near zero again.
    baseTime = 0;
    return 0;
  }

  @Override
  public int start(String url) {
    rtmpSocket = new RtmpSocket();
    // On a failed connect, the negative code is returned before the muxer or any encoder is
    // touched.
    int ret = rtmpSocket.connect(url);
    if (ret < 0) {
      return ret;
    }
    muxer.setRtmpSocket(rtmpSocket);
    muxer.startWorker();

    videoEncoder = new VideoEncoder("video/avc", muxer);
    // The 3 is the key frame interval. configure multiplies videoBitRate by 1000, so this value is
    // in kbit/s.
    videoEncoder.configure(videoWidth, videoHeight, videoFrameRate, 3, videoBitRate);
    videoEncoder.start();

    audioEncoder = new AacEncoder("audio/mp4a-latm", muxer);
    audioEncoder.addAudioTrack(audioSampleRate, audioChannelNum, audioBitRate);
    audioEncoder.start();

    // A base time set through setBaseTime since the last stop is kept. Only an unset (0) base is
    // taken from the clock, in microseconds.
    if (baseTime == 0) {
      baseTime = System.nanoTime() / 1000;
    }
    isRunning = true;
    return ret;
  }

  @Override
  public int writeVideo(byte[] data, long size, long timestampUs) {
    // Read once, since stop() clears the field on another thread.
    VideoEncoder encoder = isRunning ? videoEncoder : null;
    if (encoder != null) {
      // Audio and video timestamps are both offset by baseTime, so both tracks share one time
      // origin.
      int ret = encoder.encodeFrame(data, timestampUs - baseTime);
      if (ret < 0) {
        postNativeError(ret);
      }
    }
    // Always returns 0; encoder failures reach the caller only through the listener.
    return 0;
  }

  @Override
  public void setVideoParams(int videoFormat, int width, int height,
                             int frameRate, int bitrate) {
    // videoFormat is ignored, and only the size, frame rate and bitrate are kept for start.
    videoWidth = width;
    videoHeight = height;
    videoFrameRate = frameRate;
    videoBitRate = bitrate;
  }

  @Override
  public void setAudioParams(int audioFormat, int channelCount,
                             long sampleRate, int bitrate) {
    audioSampleRate = (int) sampleRate;
    audioChannelNum = channelCount;
    audioBitRate = bitrate;
  }

  @Override
  public void setBaseTime(long baseTime) {
    // start keeps a nonzero value set before it runs. A value set while running shifts the very
    // next timestamps, because both write methods read this field on every call.
    this.baseTime = baseTime;
  }

  @Override
  public int writeAudio(byte[] data, long size, long timestampUs) {
    // Frames are dropped while not running or when audio is disabled, and the encoder reference is
    // read once, as in writeVideo.
    AacEncoder encoder = isRunning && audioEnabled ? audioEncoder : null;
    if (encoder != null) {
      int ret = encoder.encode(data, timestampUs - baseTime);
      if (ret < 0) {
        postNativeError(ret);
      }
    }
    return 0;
  }

  /**
   * This must be the last call, because muxer becomes null and both start and stop dereference it.
   */
  @Override
  public void release() {
    if (audioEncoder != null) {
      audioEncoder.stop();
      audioEncoder.release();
    }
    audioEncoder = null;

    if (videoEncoder != null) {
      videoEncoder.stop();
      videoEncoder.release();
    }
    videoEncoder = null;

    rtmpSocket = null;
    muxer = null;
  }

}
