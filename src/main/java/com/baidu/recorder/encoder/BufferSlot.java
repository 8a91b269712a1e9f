/*
 * Pairs a buffer index with its ByteBuffer, bound to an owning RtmpMuxer.
 */
package com.baidu.recorder.encoder;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
class BufferSlot {
  public int index = 0;
  public ByteBuffer data = null;

  BufferSlot(RtmpMuxer owner) {
    muxer = owner;
  }

  final RtmpMuxer muxer;
}
