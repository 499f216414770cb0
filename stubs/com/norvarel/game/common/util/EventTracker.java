/* Stand-in for the maker's analytics (not available here): numbered event tracking, logged only. */
package com.norvarel.game.common.util;

import android.util.Log;

import java.util.Map;

/**
 * Tracks numbered events. Each call only logs the event with its fields.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void track(int eventId, String event, Map<String, ?> fields) {
        Log.i(TAG, "track id=" + eventId + " event=" + event + " fields=" + fields);
    }
}
