/*
 * Callback pair for a bridge connection's outcome, each carrying a short status text.
 */
package app.bridge;

public interface ConnectionListener {
    void onSuccess(String msg);
    void onError(String msg);
}
