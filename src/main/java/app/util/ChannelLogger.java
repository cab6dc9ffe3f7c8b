/*
 * Static logging helpers that write to Android Log under a fixed tag and pass debug, verbose, warn
 * and error messages to an optional LogListener. Every method does nothing unless the enabled flag
 * is true. The single-message methods prefix the calling method's name and append the current
 * thread; logStack and info instead find the first stack frame outside this class and print its
 * class, method, file and line.
 */
package app.util;

import android.util.Log;

public class ChannelLogger {
    private static boolean enabled = false;
    public static final String TAG = "VeMessageChannelClient";
    private static LogListener listener;

    public static void debug(String msg) {
        if (enabled) {
            if (listener != null) {
                listener.onDebug(TAG, msg);
            }
            String name = currentMethodName();
            Log.d(TAG, name + ": " + msg + " [" + Thread.currentThread() + "]");
        }
    }

    /**
     * The fixed depth 4 assumes the call comes through exactly one public method of this class;
     * calling it from elsewhere names a different frame.
     */
    private static String currentMethodName() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        return trace[4].getMethodName();
    }

    public static void logStack(final String tag, String msg) {
        if (enabled) {
            int printIndex;
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // With printIndex 1 the loop prints only trace[index + 1], the first frame outside
            // this class; e.g. index 3 prints trace[4]. If no outside frame exists, index is -1
            // and trace[0] is printed.
            int index = findCallerIndex(trace);
            if (index + 1 > trace.length) {
                printIndex = trace.length - index - 1;
            } else {
                printIndex = 1;
            }
            for (int i = printIndex; i > 0; i--) {
                if (i + index < trace.length) {
                    StackTraceElement element = trace[i + index];
                    StringBuilder builder = new StringBuilder();
                    builder.append(simplifyClassName(element.getClassName()))
                            .append(".").append(element.getMethodName()).append(" (")
                            .append(element.getFileName()).append(":").append(element.getLineNumber()).append(")")
                            .append(" | ").append(msg);

                    Log.e(tag, builder.toString());
                }
            }
        }
    }

    /**
     * Keeps the text after the last dot, e.g. a.b.Outer$Inner gives Outer$Inner; a name without a
     * dot is returned whole.
     */
    private static String simplifyClassName(String name) {
        return name.substring(name.lastIndexOf(".") + 1);
    }

    /**
     * Skips the first two frames, which belong to the stack walk itself; the result is one less
     * than the index of the first frame outside ChannelLogger, or -1 if there is none.
     */
    private static int findCallerIndex(StackTraceElement[] trace) {
        int result = -1;
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(ChannelLogger.class.getName())) {
                result = i - 1;
                break;
            }
        }
        return result;
    }

    /**
     * Same frame lookup as logStack, but logged at info level.
     */
    public static void info(final String tag, String msg) {
        if (enabled) {
            int printIndex;
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            int index = findCallerIndex(trace);
            if (index + 1 > trace.length) {
                printIndex = trace.length - index - 1;
            } else {
                printIndex = 1;
            }
            for (int i = printIndex; i > 0; i--) {
                if (i + index < trace.length) {
                    StackTraceElement element = trace[i + index];
                    StringBuilder builder = new StringBuilder();
                    builder.append(simplifyClassName(element.getClassName()))
                            .append(".").append(element.getMethodName()).append(" (")
                            .append(element.getFileName()).append(":").append(element.getLineNumber()).append(")")
                            .append(" | ").append(msg);

                    Log.i(tag, builder.toString());
                }
            }
        }
    }

    public static void error(String msg) {
        if (enabled) {
            if (listener != null) {
                listener.onError(TAG, msg);
            }
            String name = currentMethodName();
            Log.e(TAG, name + ": " + msg + " [" + Thread.currentThread() + "]");
        }
    }

    /**
     * Verbose messages reach the listener through onDebug, since LogListener has no verbose
     * method.
     */
    public static void verbose(String msg) {
        if (enabled) {
            if (listener != null) {
                listener.onDebug(TAG, msg);
            }
            String name = currentMethodName();
            Log.v(TAG, name + ": " + msg + " [" + Thread.currentThread() + "]");
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            if (listener != null) {
                listener.onWarn(TAG, msg);
            }
            String name = currentMethodName();
            Log.w(TAG, name + ": " + msg + " [" + Thread.currentThread() + "]");
        }
    }

    public interface LogListener {
        void onWarn(final String tag, final String msg);

        void onError(final String tag, final String msg);

        void onDebug(final String tag, final String msg);
    }
}
