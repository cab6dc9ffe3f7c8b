package com.quavizo.sdk.utils.logger;

import android.util.Log;

public class Logger {
    /**
     * Every SDK log line shares this tag, so they can be filtered together.
     */
    private static final String TAG = "QuavizoSdk";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
