/* Stand-in for the maker's framework library (not available here): activity helpers. */
package com.norvarel.framework.core.utils;

import android.app.Activity;

/**
 * Activity helpers.
 */
public class ActivityUtil {

    /** Same check as {@link ActivityStateUtil#isAlive(Activity)}. */
    public static boolean isActivityAlive(Activity activity) {
        return ActivityStateUtil.isAlive(activity);
    }
}
