/* Stand-in for the maker's game common library (not available here): the app's manifest settings. */
package com.norvarel.game.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads the app's settings from the {@code <meta-data>} of the manifest's application.
 */
public class ConfigStore {
    private static final String TAG = "ConfigStore";

    /** The value as text; "" when the key is missing. */
    public static String getString(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The integer value; 0 when the key is missing or not an integer. */
    public static int getInt(Context context, String key) {
        return metaData(context).getInt(key);
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "package not found: " + e);
        }
        return Bundle.EMPTY;
    }
}
