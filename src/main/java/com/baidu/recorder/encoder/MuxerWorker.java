/*
 * Body of the muxer worker thread: it blocks in RtmpMuxer.runLooper until the looper quits and
 * logs any exception that ends it.
 */
package com.baidu.recorder.encoder;

import android.util.Log;

class MuxerWorker implements Runnable {

    final RtmpMuxer muxer;

    MuxerWorker(RtmpMuxer owner) {
        muxer = owner;
    }

    @Override
    public void run() {
        try {
            muxer.runLooper();
        } catch (Exception exception) {
            Log.i("SrsMuxer", "worker: thread exception.");
            exception.printStackTrace();
        }
    }
}
