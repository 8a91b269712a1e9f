/*
 * Contract for a streaming recorder that takes video and audio parameters, a base time and a
 * session listener. It is started with a URL, receives raw audio and video frames with timestamps,
 * and is then stopped and released.
 */
package com.baidu.recorder.encoder;

import com.baidu.recorder.api.SessionStateListener;

public interface RecorderEngine {
  public int start(String url);

  public int stop();

  public int writeAudio(byte[] data, long size, long timestampUs);

  public int writeVideo(byte[] data, long dataSize, long timestampUs);

  public void setVideoParams(int videoFormat,
                             int width,
                             int height,
                             int bitrate,
                             int frameRate);

  public void setAudioParams(int audioFormat,
                             int channelCount,
                             long sampleRate,
                             int bitrate);

  public void setBaseTime(long baseTime);

  public void setSessionStateListener(SessionStateListener listener);

  public void release();
}
