/* Stand-in for the maker's framework library (not available here): the shared Gson instance. */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;

/**
 * Hands out the one Gson instance that all JSON work of the app shares.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
