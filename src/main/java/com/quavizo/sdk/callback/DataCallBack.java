package com.quavizo.sdk.callback;

/**
 * Receives the encrypted data of a request before it is posted.
 */
public interface DataCallBack {
    /**
     * data is the already encrypted payload, not the request's plain fields.
     */
    void onData(String data);
}
