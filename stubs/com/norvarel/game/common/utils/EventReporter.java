/* Stand-in for the maker's analytics (not available here): page event reporting, logged only. */
package com.norvarel.game.common.utils;

import android.util.Log;

import java.util.Map;

/**
 * Reports page events. Each call only logs the event with its fields.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void report(String page, String id, String action, Map<String, ?> fields) {
        Log.i(TAG, "report page=" + page + " id=" + id + " action=" + action + " fields=" + fields);
    }
}
