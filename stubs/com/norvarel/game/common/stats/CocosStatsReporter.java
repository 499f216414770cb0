/* Stand-in for the maker's analytics (not available here): Cocos game statistics, logged only. */
package com.norvarel.game.common.stats;

import android.util.Log;

/**
 * Statistics of the Cocos game pages. Each call only logs the event with its fields.
 */
public class CocosStatsReporter {
    private static final String TAG = "CocosStatsReporter";

    public static void report(String page, String target, String event) {
        Log.i(TAG, "report page=" + page + " target=" + target + " event=" + event);
    }

    public static void report(String page, String target, String event, long durationMs) {
        Log.i(TAG, "report page=" + page + " target=" + target + " event=" + event + " duration=" + durationMs);
    }

    public static void reportEvent(String page, String target, String event) {
        Log.i(TAG, "reportEvent page=" + page + " target=" + target + " event=" + event);
    }

    public static void reportDuration(String page, String target, String event, long durationMs) {
        Log.i(TAG, "reportDuration page=" + page + " target=" + target + " event=" + event + " duration=" + durationMs);
    }

    public static void reportError(String page, String target, String event, String error) {
        Log.i(TAG, "reportError page=" + page + " target=" + target + " event=" + event + " error=" + error);
    }

    /** The reporting page is closing. */
    public static void release() {
        Log.i(TAG, "release");
    }
}
