/* Stand-in for the app-log analytics SDK (not available here): its session calls, logged only. */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/**
 * Page resume/pause and user id calls of the analytics SDK. Each call is only logged.
 */
public class b {
    private static final String TAG = "AppLog";

    /** A page came to the front. */
    public static void a(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    /** A page left the front. */
    public static void b(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    /** Sets the signed-in user's id; null clears it. */
    public static void a(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }
}
