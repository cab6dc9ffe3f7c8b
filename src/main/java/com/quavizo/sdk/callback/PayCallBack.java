package com.quavizo.sdk.callback;

/**
 * Reports the outcome of a pay.
 */
public interface PayCallBack {
    /**
     * For Alipay, message is the order's out_trade_no rather than readable text.
     */
    void onPaySuccess(String message);

    void onPayFailure(String erroInfo);

    void onPayCancel();
}
