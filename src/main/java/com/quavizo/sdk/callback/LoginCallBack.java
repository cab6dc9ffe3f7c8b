package com.quavizo.sdk.callback;

/**
 * Reports the outcome of a login.
 */
public interface LoginCallBack {
    /**
     * authenticationinfo is the cert's authentication as text, or "0" when there is no cert.
     */
    void onLoginSuccess(String username, String usertoken, int age, String loginTime, String authenticationinfo);

    void onLoginFailure(String erroInfo);

    void onLoginCancel();
}
