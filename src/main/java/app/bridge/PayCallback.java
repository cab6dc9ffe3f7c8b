package app.bridge;

/**
 * Reports whether a payload sent by the message SDK was acknowledged; id is the message id.
 */
public interface PayCallback {
    void onResult(boolean result, String id);
}
