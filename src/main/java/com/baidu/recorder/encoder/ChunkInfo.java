package com.baidu.recorder.encoder;

/**
 * Holds a start code's length and a found flag, both cleared on construction.
 */
class ChunkInfo {

    public int startCodeLength;
    public boolean startCodeFound;
    final RtmpMuxer muxer;

    ChunkInfo(RtmpMuxer owner) {

        muxer = owner;
        startCodeLength = 0;
        startCodeFound = false;
    }
}
