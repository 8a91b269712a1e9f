package com.baidu.recorder.config;

/**
 * Audio capture parameters: 16-bit PCM at 44100 Hz, mono.
 */
public class AudioParams {

    private int sampleRate = 44100;
    private int channelCount = 1;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }
}
