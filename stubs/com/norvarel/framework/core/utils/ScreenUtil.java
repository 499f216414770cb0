/* Stand-in for the maker's framework library (not available here): dp to pixel conversion. */
package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;

/**
 * Converts dp to pixels with the display density, rounding to the nearest pixel.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Uses the application context. */
    public static int dp2px(float dp) {
        return dp2px(App.get(), dp);
    }
}
