/* Stand-in for the maker's platform log library (not available here): its short debug log call. */
package com.norvarel.platform.log;

import android.util.Log;

/**
 * {@code a.a(tag, msg)} writes a debug line.
 */
public class a {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
