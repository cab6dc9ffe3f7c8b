package com.quavizo.sdk.callback;

/**
 * Called when the server has ended the session and the player must log in again.
 */
public interface ReLoginCallBack {
    /**
     * Called after SDKModel's user info has already been set to null.
     */
    void onReLogin();
}
