/* Stand-in for the maker's game SDK (not available here): small stored properties. */
package com.norvarel.qu.open.single.utils;

import android.content.Context;

/**
 * String values kept per file name, each file being its own SharedPreferences.
 */
public class PropertyUtil {

    /**
     * The value of {@code key} in {@code fileName}, or "" when none was set.
     */
    public static String getProperty(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setProperty(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
