/* Stand-in for the maker's framework library (not available here): the activity liveness check. */
package com.norvarel.framework.core.utils;

import android.app.Activity;

/**
 * Tells whether an activity can still be used for UI work.
 */
public class ActivityStateUtil {

    /** True when the activity is not null, not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
