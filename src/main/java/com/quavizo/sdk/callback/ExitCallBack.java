package com.quavizo.sdk.callback;

/**
 * Reports the player's choice in the exit dialog.
 */
public interface ExitCallBack {
    /**
     * Called when the dialog is dismissed without pressing either button.
     */
    void onCancel();

    void onContinueGame();

    void onExit();
}
