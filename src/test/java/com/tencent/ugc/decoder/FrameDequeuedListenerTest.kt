package com.tencent.ugc.decoder

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A dequeued frame notifies the decode controller's listener on its work thread, only if one is set. */
class FrameDequeuedListenerTest {

    @Test
    fun dequeuedFrameNotifiesTheListenerOnTheWorkThread() {
        val controller = UGCVideoDecodeController()
        val frames = FrameDequeuedListener(controller)
        // a frame with no listener leaves the work thread running: a task that threw would end it and a new one start
        val workers = LinkedBlockingQueue<Thread>()
        controller.runOnWorkThread { workers.put(Thread.currentThread()) }
        frames.onFrameDequeued()
        controller.runOnWorkThread { workers.put(Thread.currentThread()) }
        assertSame(workers.poll(5, TimeUnit.SECONDS), workers.poll(5, TimeUnit.SECONDS))

        val threads = LinkedBlockingQueue<String>()
        controller.mListener = UGCVideoDecodeController.Listener { threads.put(Thread.currentThread().name) }
        frames.onFrameDequeued()
        assertEquals("UGCVideoDecodeController", threads.poll(5, TimeUnit.SECONDS))
        assertNull(threads.poll(200, TimeUnit.MILLISECONDS))
    }
}
