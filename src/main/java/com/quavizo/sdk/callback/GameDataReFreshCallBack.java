package com.quavizo.sdk.callback;

/**
 * Reports whether a game data report was taken.
 */
public interface GameDataReFreshCallBack {
    void reFreshOk();

    /**
     * erroInfo is the server's msg or the failed request's message.
     */
    void reFreshFailure(String erroInfo);
}
