/* Stand-in for the maker's framework library (not available here): JSON parse and write over Gson. */
package com.norvarel.framework.core.utils;

import android.util.Log;

import java.lang.reflect.Type;

/**
 * JSON helpers over the shared Gson instance. Every parse gives null for text that cannot be
 * parsed into the requested type.
 */
public class JSONUtils {
    private static final String TAG = "JSONUtils";

    /** Parses json into the given (possibly generic) type; null when it cannot be parsed. */
    public static <T> T a(String json, Type type) {
        try {
            return GsonUtils.getGson().fromJson(json, type);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot parse as " + type + ": " + e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return a(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return a(json, clazz);
    }

    public static String toJson(Object object) {
        return GsonUtils.getGson().toJson(object);
    }

    public static String toJSON(Object object) {
        return toJson(object);
    }

    public static String toJSONString(Object object) {
        return toJson(object);
    }
}
