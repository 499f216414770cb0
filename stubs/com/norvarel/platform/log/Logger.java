/* Stand-in for the maker's platform log library (not available here): logging over android.util.Log. */
package com.norvarel.platform.log;

import android.util.Log;

/**
 * Static logging over android.util.Log. Verbose, debug and plain log lines are written only after
 * {@code setDebug(true)}; errors are always written.
 */
public class Logger {
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
