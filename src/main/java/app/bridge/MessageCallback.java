/*
 * Delivers an incoming PayResult whose id does not match a tracked send.
 */
package app.bridge;

import app.bridge.model.PayResult;

public interface MessageCallback {
    void onResult(PayResult result);
}
