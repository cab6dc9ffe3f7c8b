package com.ssy185.sdk.gamehelper;

import android.content.Context;

/**
 * Stand-in for the speed SDK's native helper. startHook would run the speed-up without the
 * licence, so it refuses.
 */
public class Jni {
    private static final Jni instance = new Jni();

    public static Jni getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public boolean startHook(Context context) {
        return false;
    }
}
