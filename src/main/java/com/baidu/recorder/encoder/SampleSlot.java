/*
 * Holds one sample's BufferSlot, index, flags, offset and size, bound to an owning RtmpMuxer.
 */
package com.baidu.recorder.encoder;

@SuppressWarnings("unused")
class SampleSlot {
  public BufferSlot slot;
  public int index;
  public int flags;
  public int offset;
  public int size;

  SampleSlot(RtmpMuxer owner) {
    muxer = owner;
  }

  final RtmpMuxer muxer;
}
