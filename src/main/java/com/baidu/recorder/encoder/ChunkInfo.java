package com.baidu.recorder.encoder;

/**
 * Holds a frame type and key-frame flag, both cleared on construction.
 */
class ChunkInfo {

    public int frameType;
    public boolean isKeyFrame;
    final RtmpMuxer muxer;

    ChunkInfo(RtmpMuxer owner) {

        muxer = owner;
        frameType = 0;
        isKeyFrame = false;
    }
}
