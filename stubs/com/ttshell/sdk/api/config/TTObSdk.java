/* Stand-in for the ad SDK (not available here): its entry point. The stand-in's ads are plain
 * local views and dialogs; nothing goes over the network. */
package com.ttshell.sdk.api.config;

import android.content.Context;
import android.util.Log;

/**
 * Starts the SDK and hands out its manager.
 */
public class TTObSdk {
    private static final String TAG = "TTObSdk";
    private static TTObManager manager;

    /**
     * Starts the SDK with the given settings. The first call creates the manager; later calls
     * return the same one.
     */
    public static synchronized TTObManager init(Context context, TTObConfig config) {
        if (manager == null) {
            manager = new TTObManager(config.appId, config.appName);
            Log.d(TAG, "init appId=" + config.appId + " appName=" + config.appName);
        }
        return manager;
    }
}
