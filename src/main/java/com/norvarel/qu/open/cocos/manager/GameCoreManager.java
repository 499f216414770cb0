/*
 * Gets the Cocos runtime core ready and reports each stage to a RuntimeLaunchListener, tagging
 * every event COCOS_CORE. With a dynamic core, the installed version is checked first. A failed
 * check starts a download, and a finished download starts an install; each step is started from
 * the previous step's listener. With a bundled core, the manager goes straight to install.
 * CoreStateCallback.coreReadySuccess fires after a passed check or a successful install.
 * RuntimeCoreInfo supplies the version, description and sign that go into the option bundles.
 */
package com.norvarel.qu.open.cocos.manager;

import android.os.Bundle;

import com.cocos.game.CocosGameRuntime;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.cocos.data.RuntimeCoreInfo;
import com.norvarel.qu.open.cocos.interfaces.ResourceType;
import com.norvarel.qu.open.cocos.interfaces.RuntimeLaunchListener;

import java.io.File;

public class GameCoreManager {

    private static final String TAG = GameCoreManager.class.getSimpleName();

    private final CocosGameRuntime mRuntime;
    /**
     * Must be non-null for every path except the bundled-core install, which uses none of its
     * fields.
     */
    private final RuntimeCoreInfo mRuntimeCoreInfo;
    private final RuntimeLaunchListener mRuntimeLaunchListener;
    /**
     * Told when the core is ready, after either a passed version check or a finished install.
     */
    private final CoreStateCallback mCoreStateCallback;

    public GameCoreManager(CocosGameRuntime runtime,
                           RuntimeCoreInfo runtimeCoreInfo,
                           RuntimeLaunchListener runtimeLaunchListener,
                           CoreStateCallback coreStateCallback) {
        mRuntime = runtime;
        mRuntimeCoreInfo = runtimeCoreInfo;
        mRuntimeLaunchListener = runtimeLaunchListener;
        mCoreStateCallback = coreStateCallback;
    }

    /**
     * This is where the core flow starts. A null runtime makes it return with no callback at all,
     * so the launch listener hears nothing.
     */
    public void checkCoreVersion() {
        if (mRuntime == null) {
            return;
        }

        Bundle options = new Bundle();
        if (mRuntime.isCoreDynamic()) {
            //采用动态core
            options.putString("rt_core_package_version", mRuntimeCoreInfo.version);
            options.putString("rt_core_package_version_desc", mRuntimeCoreInfo.desc);
            // The sign field is sent as the package hash.
            options.putString("rt_core_package_hash", mRuntimeCoreInfo.sign);
            mRuntime.checkCoreVersion(options, mCocosCoreCheckVersionListener);
        } else {
            //采用apk自带core
            options.putString("rt_core_package_version", "1.0.0");
            mRuntime.installCorePackage(options, mCoreInstallListener);
        }
    }

    /**
     * Reached after a failed check on a dynamic core. The address ends with the version, so
     * version "1.2.3" points at the release-1.2.3 folder's detail.json. The address is built
     * before the runtime test, so mRuntimeCoreInfo must be non-null even when nothing is
     * downloaded.
     */
    public void downloadCorePackage() {
        String url = "https://game-cdn.example/cocos-dynamic-core/release-" +
                mRuntimeCoreInfo.version + "/detail.json";
        if (mRuntime != null && mRuntime.isCoreDynamic()) {
            Bundle options = new Bundle();
            options.putString("rt_core_package_url", url);
            options.putString("rt_core_package_version", mRuntimeCoreInfo.version);
            options.putString("rt_core_package_version_desc", mRuntimeCoreInfo.desc);

            mRuntime.downloadCorePackage(options, mCorePackageDownloadListener);
        }
    }

    /**
     * Installs a downloaded core from its directory; a localPath of "core" becomes
     * "core/detail.json". It calls the runtime without a null test, so it expects a non-null
     * runtime.
     */
    public void installCorePackage(String localPath) {
        Bundle options = new Bundle();
        options.putString("rt_core_package_path",
                localPath + File.separator + "detail.json");
        options.putString("rt_core_package_version", mRuntimeCoreInfo.version);
        options.putString("rt_core_package_version_desc", mRuntimeCoreInfo.desc);
        options.putString("rt_core_package_hash", mRuntimeCoreInfo.sign);

        mRuntime.installCorePackage(options, mCoreInstallListener);
    }

    /**
     * Reacts to the version check. Success ends the flow as ready, while failure falls through to
     * a download.
     */
    private final CocosGameRuntime.PackageCheckVersionListener mCocosCoreCheckVersionListener =
            new CocosGameRuntime.PackageCheckVersionListener() {
                @Override
                public void onCheckVersionStart(Bundle options) {
                    Logger.debug(TAG, "mPackageCheckVersionListener.onCheckVersionStart");
                    mRuntimeLaunchListener.onCheckStart(ResourceType.COCOS_CORE);
                }

                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "mPackageCheckVersionListener.onSuccess");
                    mRuntimeLaunchListener.onCheckSuccess(ResourceType.COCOS_CORE);
                    mCoreStateCallback.coreReadySuccess();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Logger.error(TAG, "mPackageCheckVersionListener.onFailure " + throwable);
                    // When the runtime is null, it returns before reporting, so no failure event
                    // reaches the launch listener.
                    if (mRuntime == null) {
                        return;
                    }
                    mRuntimeLaunchListener.onCheckFailure(ResourceType.COCOS_CORE, throwable);
                    // Only a dynamic core is fetched; a bundled one stays as is after a failed
                    // check.
                    if (mRuntime.isCoreDynamic()) {
                        downloadCorePackage();
                    }
                }
            };

    private final CocosGameRuntime.PackageInstallListener mCoreInstallListener =
            new CocosGameRuntime.PackageInstallListener() {
                @Override
                public void onInstallStart() {
                    Logger.debug(TAG, "mCoreListener.onInstallStart");
                    mRuntimeLaunchListener.onInstallStart(ResourceType.COCOS_CORE);
                }

                @Override
                public void onSuccess() {
                    Logger.debug(TAG, "mCoreListener.onSuccess");
                    mRuntimeLaunchListener.onInstallSuccess(ResourceType.COCOS_CORE);
                    mCoreStateCallback.coreReadySuccess();
                }

                // An install failure is only reported. Nothing retries it, and coreReadySuccess is
                // not called.
                @Override
                public void onFailure(Throwable throwable) {
                    Logger.debug(TAG, "mCoreListener.onFailure:" + throwable.getMessage());
                    mRuntimeLaunchListener.onInstallFailure(ResourceType.COCOS_CORE, throwable);
                }
            };

    private final CocosGameRuntime.PackageDownloadListener mCorePackageDownloadListener =
            new CocosGameRuntime.PackageDownloadListener() {
                @Override
                public void onDownloadStart() {
                    Logger.debug(TAG, "mCorePackageDownloadListener.onDownloadStart");
                    mRuntimeLaunchListener.onDownloadStart(ResourceType.COCOS_CORE);
                }

                @Override
                public void onDownloadProgress(long progress, long max) {
                    Logger.debug(TAG, "mCorePackageDownloadListener.onDownloadProgress");
                    mRuntimeLaunchListener.onDownloadProgress(ResourceType.COCOS_CORE, progress, max);
                }

                @Override
                public void onDownloadRetry(int retryCount) {
                    Logger.debug(TAG, "mCorePackageDownloadListener.onDownloadRetry: " + retryCount);
                    mRuntimeLaunchListener.onDownloadRetry(ResourceType.COCOS_CORE, retryCount);

                }

                // Hands the downloaded directory to installCorePackage. A successful install then
                // ends the chain with coreReadySuccess.
                @Override
                public void onSuccess(String targetPath) {
                    Logger.debug(TAG, "mCorePackageDownloadListener.onSuccess");
                    mRuntimeLaunchListener.onDownloadSuccess(ResourceType.COCOS_CORE, targetPath);
                    installCorePackage(targetPath);
                }

                // A download failure ends the flow, and only the launch listener hears of it.
                @Override
                public void onFailure(Throwable throwable) {
                    Logger.error(TAG, "mCorePackageDownloadListener.onFailure:" + throwable);
                    mRuntimeLaunchListener.onDownloadFailure(ResourceType.COCOS_CORE, throwable);
                }
            };

    /**
     * Lets the owner learn that the core is ready. It carries no data and has no failure
     * counterpart, so failures arrive only through the launch listener.
     */
    public interface CoreStateCallback {
        void coreReadySuccess();
    }
}
