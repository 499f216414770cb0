/* Stand-in for the ad SDK (not available here): the manager {@link TTObSdk#init} gives out. */
package com.ttshell.sdk.api.config;

import android.content.Context;
import android.util.Log;

import com.ttshell.sdk.api.TTObNative;

/**
 * Makes ad loaders for the app set up by {@link TTObSdk#init}.
 */
public class TTObManager {
    private static final String TAG = "TTObManager";

    private final String appId;
    private final String appName;

    TTObManager(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    /**
     * A loader whose ads use the given context for their views.
     */
    public TTObNative createObNative(Context context) {
        return new ObNative(context);
    }

    /**
     * The stand-in's ads read nothing that needs a runtime permission, so nothing is asked.
     */
    public void requestPermissionIfNecessary(Context context) {
        Log.d(TAG, "no permission needed for app " + appId + " (" + appName + ")");
    }
}
