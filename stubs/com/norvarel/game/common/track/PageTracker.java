/* Stand-in for the maker's analytics (not available here): page show/hide tracking, logged only. */
package com.norvarel.game.common.track;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Tracks page shows, hides and page events. Each call only logs the event with its fields.
 */
public class PageTracker {
    private static final String TAG = "PageTracker";

    /** The activity's page is in front. */
    public static void track(Activity activity) {
        Log.i(TAG, "track page=" + activity.getClass().getName());
    }

    public static void onPageShow(String page, String url) {
        Log.i(TAG, "onPageShow page=" + page + " url=" + url);
    }

    public static void onPageHide(String page, String url) {
        Log.i(TAG, "onPageHide page=" + page + " url=" + url);
    }

    public static void trackEvent(String page, String action, String state, Map<String, ?> fields) {
        Log.i(TAG, "trackEvent page=" + page + " action=" + action + " state=" + state + " fields=" + fields);
    }
}
