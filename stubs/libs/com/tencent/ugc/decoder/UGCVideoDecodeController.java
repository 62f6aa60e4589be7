// Stand-in for Tencent UGC's UGCVideoDecodeController (com.tencent.ugc.decoder): runs decoder work on its own work
// thread and reports to mListener.
package com.tencent.ugc.decoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UGCVideoDecodeController {

    public interface Listener {
        void onFrameEnqueuedToDecoder();
    }

    private final ExecutorService workThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "UGCVideoDecodeController");
        thread.setDaemon(true);
        return thread;
    });

    volatile Listener mListener;

    void runOnWorkThread(Runnable runnable) {
        workThread.execute(runnable);
    }
}
