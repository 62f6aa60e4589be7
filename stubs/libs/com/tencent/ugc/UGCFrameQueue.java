// Stand-in for Tencent UGC's UGCFrameQueue (com.tencent.ugc): the decoder's frame queue, which tells its listener
// when a frame leaves it.
package com.tencent.ugc;

public class UGCFrameQueue {

    public interface UGCFrameQueueListener {
        void onFrameDequeued();
    }
}
