// Stand-in for coreprogress's ProgressUIListener (io.github.lizhangqu.coreprogress): progress and failure callbacks
// run on the main thread.
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    public abstract void onUIProgressStart(long totalBytes);

    /** percent is 0..1, speed is bytes per second. */
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public abstract void onUIProgressFinish();

    /** The download failed (no answer, an HTTP error or a broken stream); nothing follows it. */
    public void onUIProgressFailed(Throwable throwable) {
    }
}
