/*
 * Holds one process-wide ad SDK manager and routes show and hide requests to a per-type handler.
 * init must run first: it reads the app id and name from ConfigStore and builds the manager only
 * when the id is non-zero, and only that path sets the initialized flag. Until that flag is set,
 * show and hide return silently; after it, they map the request's type id to an ad type, create a
 * fresh handler for it and pass the call on.
 */
package com.norvarel.game.words.ad;

import android.content.Context;
import android.util.Log;

import com.norvarel.game.common.config.ConfigStore;
import com.ttshell.sdk.api.config.TTObConfig;
import com.ttshell.sdk.api.config.TTObManager;
import com.ttshell.sdk.api.config.TTObSdk;

public class AdManager {
    private final static String TAG = AdManager.class.getSimpleName();
    /**
     * Set only through createManager, and stays null while initialized is false.
     */
    private static TTObManager manager;
    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static TTObManager getManager() {
        return manager;
    }

    public static void init(Context context) {
        // Guards against building a second manager; when the id was 0 the flag stays false, so a
        // later call reads the config again.
        if (!initialized) {
            int appId = ConfigStore.getInt(context, "openadsdk_app_id");
            String appName = ConfigStore.getString(context, "openadsdk_app_name");
            Log.d(TAG, "--openadsdk_app_id--" + appId + "\n--openadsdk_app_name--" + appName);
            if (appId != 0) {
                manager = createManager(context, appId + "", appName);
            }
        }
    }

    private static TTObManager createManager(Context context, String appId, String appName) {
        TTObManager ttObManager = TTObSdk.init(context, new TTObConfig.Builder()
                .appId(appId)
                .useTextureView(false)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(false)
                .asyncInit(true)
                .build());
        // Setting the flag here, not in init, ties it to a manager that actually exists.
        initialized = true;
        return ttObManager;
    }

    public static void show(Context context, PangolinAdParam param, AdCallback callback) {
        if (!initialized) {
            return;
        }
        AdHandler handler = null;
        int typeId = param.getType();
        // When the lookup returns null, the request is dropped without any callback.
        PangolinAdConstants.PangolinAdType type = PangolinAdConstants.PangolinAdType.getPangolinAdType(typeId);
        if (type != null) {
            switch (type) {
                case AD_BANNER:
                    handler = new BannerAd();
                    break;
                case AD_ENCOURAGE_VIDEO:
                    handler = new RewardVideoAd();
                    break;
            }
            handler.load(context, param, callback);
        }
    }

    public static void hide(Context context, PangolinAdParam param, AdCallback callback) {
        if (!initialized) {
            return;
        }
        // A new handler is built for each call, so hiding can only work from what the param and
        // callback carry, such as the banner's container.
        AdHandler handler = null;
        int typeId = param.getType();
        PangolinAdConstants.PangolinAdType type = PangolinAdConstants.PangolinAdType.getPangolinAdType(typeId);
        if (type != null) {
            switch (type) {
                case AD_BANNER:
                    handler = new BannerAd();
                    break;
                case AD_ENCOURAGE_VIDEO:
                    handler = new RewardVideoAd();
                    break;
            }
            handler.destroy(context, param, callback);
        }
    }

}
