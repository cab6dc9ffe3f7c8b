package app.bridge.util;

import android.util.Log;

public class LogUtil {
    /**
     * Thin wrappers over android.util.Log that add no tag or level filtering.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
