package com.baidu.recorder.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class NalParser {
  final RtmpMuxer muxer;

  public NalParser(RtmpMuxer owner) {
    muxer = owner;
  }

  /**
   * Looks for an Annex B start code only within the run of zero bytes at the buffer's position.
   * startCodeLength becomes the byte count from the position to just past the code: 00 00 01 gives
   * 3, 00 00 00 01 gives 4. startCodeFound is true whenever a code is found, whatever the NAL type.
   */
  public ChunkInfo findStartCode(ByteBuffer bb, MediaCodec.BufferInfo bufferInfo) {
    ChunkInfo ci = new ChunkInfo(muxer);
    ci.startCodeFound = false;
    // scans only while the leading bytes are zeros
    for (int i = bb.position(); i < bufferInfo.size - 3 && (bb.get(i) == 0x00) && (bb.get(i + 1) == 0x00); i++) {
      if (bb.get(i + 2) == 0x01) {
        ci.startCodeFound = true;
        ci.startCodeLength = i + 3 - bb.position();
        break;
      }
    }
    return ci;
  }

  /**
   * Two nulls compare equal, one null compares unequal, and arrays of different lengths are
   * unequal.
   */
  public boolean arraysEqual(byte[] a1, byte[] a2) {
    if ((a1 == null || a2 == null) && !(a1 == null && a2 == null)) {
      return false;
    }
    if (a1 == null && a2 == null) {
      return true;
    }
    if (a1.length != a2.length) {
      return false;
    }
    for (int i = 0; i < a1.length && i < a2.length; i++) {
      if (a1[i] != a2[i]) {
        return false;
      }
    }
    return true;
  }
}
