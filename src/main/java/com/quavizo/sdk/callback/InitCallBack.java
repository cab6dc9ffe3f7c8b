package com.quavizo.sdk.callback;

/**
 * Reports the outcome of the SDK's init.
 */
public interface InitCallBack {
    void onInitSuccess();

    void onInitWarning(String message);

    /**
     * message is the reply's msg, the request's error, or "no init data".
     */
    void onInitFailure(String message);
}
