/* Stand-in for the maker's game SDK (not available here): screen shape checks. */
package com.norvarel.qu.open.single.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Screen shape helpers.
 */
public class ScreenAdapterUtil {

    /**
     * Whether the activity's window has a display cutout (notch). Cutouts are reported from
     * API 28 on and once the window is attached; before that this is false.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
