/*
 * Runs on the muxer worker's looper and sends each sample message over the RTMP socket, logging
 * instead when the message type is unknown or the socket is missing or not connected.
 */
package com.baidu.recorder.encoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

class MuxerHandler extends Handler {

    final RtmpMuxer muxer;

    MuxerHandler(RtmpMuxer owner, Looper looper) {
        super(looper);
        muxer = owner;


    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 256) {
            Log.w("SrsMuxer", String.format("worker: drop unkown message, what=%d", message.what));
        } else if (muxer.rtmpSocket != null && muxer.rtmpSocket.isConnected()) {
            SampleSlot sample = (SampleSlot) message.obj;
            // slice().array() yields the backing array from its start, passed with
            // sample.frame.size, the timestamp and the sample type.
            if (muxer.rtmpSocket.sendChunk(sample.frame.data.slice().array(), sample.frame.size, sample.timestamp, sample.type) < 0) {
                Log.e("SrsMuxer", "Sending rtmp chunk failed...");
            }
        } else {
            Log.e("SrsMuxer", "The RtmpSockte is not ready...");
        }
    }
}
