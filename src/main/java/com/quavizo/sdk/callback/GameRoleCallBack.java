package com.quavizo.sdk.callback;

/**
 * Reports whether a role report was taken.
 */
public interface GameRoleCallBack {
    void reFreshOk();

    /**
     * erroInfo is the server's msg or the failed request's message.
     */
    void reFreshFailure(String erroInfo);
}
