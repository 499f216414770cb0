/* Stand-in for the maker's analytics (not available here): page and event statistics, logged only. */
package com.norvarel.game.common.platform;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Page and event statistics. Each call only logs the event with its fields.
 */
public class StatsManager {
    private static final String TAG = "StatsManager";

    public static void onPageResume(String page, String extra) {
        Log.i(TAG, "onPageResume page=" + page + " extra=" + extra);
    }

    public static void onPagePause(String page, String extra) {
        Log.i(TAG, "onPagePause page=" + page + " extra=" + extra);
    }

    public static void trackPageEvent(Context context, String event, String page, String extra) {
        Log.i(TAG, "trackPageEvent event=" + event + " page=" + page + " extra=" + extra);
    }

    public static void trackEvent(String page, String action, String state, Map<String, ?> fields) {
        Log.i(TAG, "trackEvent page=" + page + " action=" + action + " state=" + state + " fields=" + fields);
    }
}
