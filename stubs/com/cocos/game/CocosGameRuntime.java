/* Stand-in for the Cocos runtime engine library (com.cocos.game, not available here): a plain
 * replacement, not a rebuild. Packages are plain files under the storage paths of the init options
 * (rt_storage_path_app/_core/_cache): a check passes when the core or game package of that version
 * is installed there, a download is a real HTTP download, an install copies the file into the
 * versioned install dir. All callbacks arrive on the main thread. */
package com.cocos.game;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The runtime: created by initRuntime, it checks, downloads and installs core and game packages
 * and makes the handles that run games.
 */
public class CocosGameRuntime {

    private static final String TAG = "CocosGameRuntime";

    /** Init option: false when the core ships inside the apk; a missing key means a dynamic core. */
    private static final String KEY_CORE_DYNAMIC = "rt_core_dynamic";
    /** Init option: when set, core packages are fetched from this service (same path). */
    private static final String KEY_SERVICE_URL = "dev-service-url";

    private static final String GAME_PACKAGE_FILE = "game.cpk";

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final File mAppDir;
    private final File mCoreDir;
    private final File mCacheDir;
    private final boolean mCoreDynamic;
    private final String mServiceUrl;

    public interface RuntimeInitializeListener {
        void onSuccess(CocosGameRuntime runtime);

        void onFailure(Throwable error);
    }

    public interface PackageCheckVersionListener {
        void onCheckVersionStart(Bundle options);

        void onSuccess();

        void onFailure(Throwable error);
    }

    public interface PackageDownloadListener {
        void onDownloadStart();

        void onDownloadProgress(long downloaded, long total);

        void onDownloadRetry(int current);

        void onSuccess(String path);

        void onFailure(Throwable error);
    }

    public interface PackageInstallListener {
        void onInstallStart();

        void onSuccess();

        void onFailure(Throwable error);
    }

    private CocosGameRuntime(Bundle options) {
        mAppDir = new File(options.getString("rt_storage_path_app"));
        mCoreDir = new File(options.getString("rt_storage_path_core"));
        mCacheDir = new File(options.getString("rt_storage_path_cache"));
        mCoreDynamic = options.getBoolean(KEY_CORE_DYNAMIC, true);
        mServiceUrl = options.getString(KEY_SERVICE_URL);
    }

    /**
     * Fails when the options lack one of the storage paths (app, core, cache).
     */
    public static void initRuntime(Bundle options, RuntimeInitializeListener listener) {
        if (options == null
                || TextUtils.isEmpty(options.getString("rt_storage_path_app"))
                || TextUtils.isEmpty(options.getString("rt_storage_path_core"))
                || TextUtils.isEmpty(options.getString("rt_storage_path_cache"))) {
            post(() -> listener.onFailure(new IllegalArgumentException("runtime storage paths missing")));
            return;
        }
        CocosGameRuntime runtime = new CocosGameRuntime(options);
        post(() -> listener.onSuccess(runtime));
    }

    public boolean isCoreDynamic() {
        return mCoreDynamic;
    }

    /*--------------------------------- core ------------------------------------------------------*/

    public void checkCoreVersion(Bundle options, PackageCheckVersionListener listener) {
        String version = options.getString("rt_core_package_version");
        post(() -> listener.onCheckVersionStart(options));
        sExecutor.execute(() -> {
            if (TextUtils.isEmpty(version)) {
                post(() -> listener.onFailure(new IllegalArgumentException("core version missing")));
                return;
            }
            File dir = new File(mCoreDir, version);
            String[] files = dir.list();
            if (files != null && files.length > 0) {
                post(listener::onSuccess);
            } else {
                post(() -> listener.onFailure(new FileNotFoundException("core " + version + " not installed")));
            }
        });
    }

    /**
     * Downloads rt_core_package_url into a cache folder of that version and reports the folder.
     */
    public void downloadCorePackage(Bundle options, PackageDownloadListener listener) {
        String url = options.getString("rt_core_package_url");
        String version = options.getString("rt_core_package_version");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
            post(() -> listener.onFailure(new IllegalArgumentException("core url or version missing")));
            return;
        }
        String from = serviceUrl(url);
        String name = Uri.parse(from).getLastPathSegment();
        File dir = new File(new File(mCacheDir, "core_download"), version);
        File target = new File(dir, TextUtils.isEmpty(name) ? "core.package" : name);
        download(from, target, dir.getAbsolutePath(), listener);
    }

    /**
     * Copies rt_core_package_path into the core dir of rt_core_package_version. Without a path the
     * core is the one inside the apk, which needs no file (a dynamic core fails).
     */
    public void installCorePackage(Bundle options, PackageInstallListener listener) {
        String path = options.getString("rt_core_package_path");
        String version = options.getString("rt_core_package_version");
        post(listener::onInstallStart);
        sExecutor.execute(() -> {
            try {
                if (TextUtils.isEmpty(version)) {
                    throw new IllegalArgumentException("core version missing");
                }
                if (TextUtils.isEmpty(path)) {
                    if (mCoreDynamic) {
                        throw new IllegalArgumentException("core package path missing");
                    }
                } else {
                    File source = new File(path);
                    copy(source, new File(new File(mCoreDir, version), source.getName()));
                }
                post(listener::onSuccess);
            } catch (Exception e) {
                post(() -> listener.onFailure(e));
            }
        });
    }

    /*--------------------------------- game ------------------------------------------------------*/

    public void checkGameVersion(Bundle options, PackageCheckVersionListener listener) {
        String appId = options.getString("rt_game_package_app_id");
        String version = options.getString("rt_game_package_version");
        post(() -> listener.onCheckVersionStart(options));
        sExecutor.execute(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
                post(() -> listener.onFailure(new IllegalArgumentException("game app id or version missing")));
                return;
            }
            if (getGamePackage(appId, version).isFile()) {
                post(listener::onSuccess);
            } else {
                post(() -> listener.onFailure(new FileNotFoundException(
                        "game " + appId + " " + version + " not installed")));
            }
        });
    }

    /**
     * Downloads rt_game_package_url into the cache and reports the downloaded file.
     */
    public void downloadGamePackage(Bundle options, PackageDownloadListener listener) {
        String url = options.getString("rt_game_package_url");
        String appId = options.getString("rt_game_package_app_id");
        String version = options.getString("rt_game_package_version");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            post(() -> listener.onFailure(new IllegalArgumentException("game url, app id or version missing")));
            return;
        }
        File target = new File(new File(mCacheDir, "game_download"), appId + "." + version + ".cpk");
        download(url, target, target.getAbsolutePath(), listener);
    }

    /**
     * Copies rt_game_package_path into the game dir of its app id and version.
     */
    public void installGamePackage(Bundle options, PackageInstallListener listener) {
        String path = options.getString("rt_game_package_path");
        String appId = options.getString("rt_game_package_app_id");
        String version = options.getString("rt_game_package_version");
        post(listener::onInstallStart);
        sExecutor.execute(() -> {
            try {
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
                    throw new IllegalArgumentException("game path, app id or version missing");
                }
                copy(new File(path), getGamePackage(appId, version));
                post(listener::onSuccess);
            } catch (Exception e) {
                post(() -> listener.onFailure(e));
            }
        });
    }

    /**
     * A handle for the game of rt_game_package_app_id / rt_game_package_version; it runs only if
     * that package is installed.
     */
    public CocosGameHandle createGameHandle(Bundle gameOptions) {
        String appId = gameOptions.getString("rt_game_package_app_id");
        String version = gameOptions.getString("rt_game_package_version");
        return new CocosGameHandle(appId, getGamePackage(String.valueOf(appId), String.valueOf(version)));
    }

    /*--------------------------------- files -----------------------------------------------------*/

    private File getGamePackage(String appId, String version) {
        return new File(new File(new File(mAppDir, appId), version), GAME_PACKAGE_FILE);
    }

    /**
     * With a service URL set, the scheme and host of url are replaced by it.
     */
    private String serviceUrl(String url) {
        if (TextUtils.isEmpty(mServiceUrl)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String base = mServiceUrl.endsWith("/") ? mServiceUrl.substring(0, mServiceUrl.length() - 1) : mServiceUrl;
        String rest = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            rest += "?" + uri.getEncodedQuery();
        }
        return base + rest;
    }

    private void download(String url, File target, String result, PackageDownloadListener listener) {
        post(listener::onDownloadStart);
        sExecutor.execute(() -> {
            HttpURLConnection connection = null;
            File temp = new File(target.getPath() + ".tmp");
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                long total = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long downloaded = done;
                        // total is -1 when the server sends no length.
                        post(() -> listener.onDownloadProgress(downloaded, total));
                    }
                }
                if (target.exists() && !target.delete()) {
                    throw new IOException("cannot replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
                post(() -> listener.onSuccess(result));
            } catch (Exception e) {
                Log.w(TAG, "download failed: " + url, e);
                temp.delete();
                post(() -> listener.onFailure(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static void copy(File source, File target) throws IOException {
        if (!source.isFile()) {
            throw new FileNotFoundException(source.getPath());
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
