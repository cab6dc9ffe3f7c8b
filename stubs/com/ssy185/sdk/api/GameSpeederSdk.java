package com.ssy185.sdk.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the speed SDK. Its token is a licence check that this stand-in can't grant: auth
 * always answers invalid, so enableSpeed and setSpeed refuse.
 */
public class GameSpeederSdk {
    private static final String TAG = "GameSpeederSdk";
    private static boolean authorized = false;
    private static boolean logEnabled = false;

    public interface AuthCallback {
        void onResult(boolean valid, String error);
    }

    public interface TokenCheckFailedCallback {
        void onFailed(String tokenStatus);
    }

    public static void enableLog() {
        logEnabled = true;
    }

    public static void auth(Context context, String token, AuthCallback callback) {
        authorized = false;
        if (logEnabled) {
            Log.i(TAG, "auth refused: no licence");
        }
        callback.onResult(false, "licence refused");
    }

    public static void setGlobalTokenCheckFailedCallback(TokenCheckFailedCallback callback) {
    }

    public static boolean enableSpeed() {
        return authorized;
    }

    public static void disableSpeed() {
    }

    public static boolean setSpeed(SpeedEnum speed) {
        return authorized;
    }
}
