package com.tencent.ugc.decoder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Job C9: a dequeued frame notifies the decode controller's listener on its work thread, only if one is set. */
class FrameDequeuedListenerTest {

    @Test
    fun dequeuedFrameNotifiesTheListenerOnTheWorkThread() {
        val controller = UGCVideoDecodeController()
        val frames = FrameDequeuedListener(controller)
        frames.onFrameDequeued()
        val drained = CountDownLatch(1)
        controller.runOnWorkThread { drained.countDown() }
        drained.await(5, TimeUnit.SECONDS)

        val threads = LinkedBlockingQueue<String>()
        controller.mListener = UGCVideoDecodeController.Listener { threads.put(Thread.currentThread().name) }
        frames.onFrameDequeued()
        assertEquals("UGCVideoDecodeController", threads.poll(5, TimeUnit.SECONDS))
        assertNull(threads.poll(200, TimeUnit.MILLISECONDS))
    }
}
