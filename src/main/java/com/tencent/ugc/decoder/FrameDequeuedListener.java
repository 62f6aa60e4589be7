/*
 * Forwards each frame-queue dequeue event to the decode controller, which tells its listener on
 * the controller's work thread that a frame reached the decoder.
 */
package com.tencent.ugc.decoder;

import com.tencent.ugc.UGCFrameQueue;

final class FrameDequeuedListener implements UGCFrameQueue.UGCFrameQueueListener {
    private final UGCVideoDecodeController controller;

    FrameDequeuedListener(UGCVideoDecodeController controller) {
        this.controller = controller;
    }

    @Override
    public void onFrameDequeued() {
        controller.runOnWorkThread(() -> {
            // The listener is read when the task runs on the work thread, not when the frame was
            // dequeued, so it may be null by then.
            if (controller.mListener != null) {
                controller.mListener.onFrameEnqueuedToDecoder();
            }
        });
    }
}
