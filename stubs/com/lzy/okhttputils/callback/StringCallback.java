package com.lzy.okhttputils.callback;

/**
 * Stand-in for the okhttputils library's callback: the body of a successful reply, or the
 * failure, delivered on the main thread.
 */
public abstract class StringCallback {
    public abstract void onSuccess(String body);

    public abstract void onError(Exception e);
}
