package app.bridge.model;

import java.util.concurrent.Future;

/**
 * The attempts made for one sent message and its scheduled retry.
 */
public class SendRecord {
    /**
     * retryCount counts the attempts made so far; future holds the retry that is currently
     * scheduled.
     */
    private int retryCount;
    private Future future;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }
}
