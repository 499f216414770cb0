/*
 * Holds Cocos runtime settings: preference key names, screen and orientation codes, and the
 * storage options bundle. buildRuntimeOptions derives app, core and user directories under the
 * files dir plus the cache dir, keeps them in static fields and returns them in a Bundle with
 * crash capture off and a fixed ABI. getCachePath returns the cache path last stored, so it is
 * null until buildRuntimeOptions has run. The constructor records the instance in a weak static
 * reference that getInstance reads.
 */
package com.norvarel.qu.open.cocos;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 运行环境的设置类
 */

public class RuntimeGameEnv {
    static final String TAG = RuntimeGameEnv.class.getSimpleName();

    private static final String CORE_PACKAGE = "custom/_a1c4c_qutoutiao";

    public static final String KEY_SERVICE_URL = "dev-service-url";

    public static final int SCREEN_MODE_FULLSCREEN = 0;
    public static final int SCREEN_MODE_SHOW_STATUS_BAR = 1;

    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    // SharedPreferences
    public static final String SP_CORE_SELECTED_OBJECT = "core-selected-object";
    public static final String SP_SDK_LAUNCH_TEST = "sdk_launch_test";
    public static final String SP_KEY_USER_ID = "user-id";
    public static final String SP_KEY_SHOW_FPS = "show-fps";
    public static final String SP_KEY_ENABLE_CRASH_CAPTURE = "enable_crash_capture";
    public static final String SP_KEY_ENABLE_VCONSOLE = "enable_vconsole";

    public static final String SP_KEY_ENABLE_DEBUGGER = "enable-debugger";
    public static final String SP_KEY_ENABLE_DEBUGGER_WAITING = "debugger_waiting";

    public static final String SP_KEY_SHOW_LOADING_TIME_LOG = "show-loading-time-log";
    public static final String SP_KEY_SKIPPED_FRAME_WARNING_LIMIT = "skipped-frame-warning-limit";

    private static WeakReference<RuntimeGameEnv> sSingleton;

    private static String appPath, cachePath, corePath, userPath;
    private static final String CORE_LIST = CORE_PACKAGE;

    /**
     * Throws IllegalStateException when no instance was constructed or the last one has been
     * garbage-collected, since only a weak reference is kept; a caller must hold a strong
     * reference for this to keep working.
     */
    public static RuntimeGameEnv getInstance() {
        if (sSingleton != null) {
            RuntimeGameEnv singleton = sSingleton.get();
            if (singleton != null) {
                return singleton;
            }
        }

        throw new IllegalStateException("CocosRuntimeEnv hasn't been inited");
    }

    RuntimeGameEnv(Context context) {
        // Each construction replaces the previously recorded instance.
        sSingleton = new WeakReference<>(this);
     }

    public static Bundle buildRuntimeOptions(Context context) {
        Bundle runtimeOptions = new Bundle();

        File filesDir = context.getFilesDir();

        // A files dir F gives F/app, F/core and F/user; each call overwrites the static paths.
        appPath = new File(filesDir, "app").getAbsolutePath();
        cachePath = context.getCacheDir().getAbsolutePath();
        corePath = new File(filesDir, "core").getAbsolutePath();
        userPath = new File(filesDir, "user").getAbsolutePath();

        runtimeOptions.putString("rt_storage_path_app", appPath);
        runtimeOptions.putString("rt_storage_path_cache", cachePath);
        runtimeOptions.putString("rt_storage_path_core", corePath);
        runtimeOptions.putString("rt_storage_path_user", userPath);
        runtimeOptions.putBoolean("rt_enable_crash_capture", false);

        runtimeOptions.putString("rt_native_abi", "armeabi-v7a");

        return runtimeOptions;
    }

    /**
     * Package-private; returns null until buildRuntimeOptions has stored a path.
     */
    static String getCachePath() {
        return cachePath;
    }
}
