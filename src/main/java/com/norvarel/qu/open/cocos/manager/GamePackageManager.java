/*
 * Preloads a list of games one after another. preload() copies the list into a queue, and
 * checkNext() takes the head and checks its version with the runtime against a local file named
 * appId.version.cpk. Invalid entries and passed checks move straight to the next game. A failed
 * check starts a download and moves on at once, without waiting, so downloads and installs can
 * overlap later checks. Download and install results only reach the listener and never drive the
 * queue.
 */
package com.norvarel.qu.open.cocos.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGameRuntime;
import com.norvarel.framework.http.RequestUtils;
import com.norvarel.framework.http.callback.HttpCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.cocos.data.GameAppInfo;
import com.norvarel.qu.open.cocos.data.RuntimeCoreInfo;
import com.norvarel.qu.open.cocos.interfaces.ResourceType;
import com.norvarel.qu.open.cocos.interfaces.RuntimeLaunchListener;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class GamePackageManager {

    private static final String TAG = GamePackageManager.class.getSimpleName();
    private CocosGameRuntime mRuntime;
    private RuntimeCoreInfo mRuntimeCoreInfo;
    private RuntimeLaunchListener mRuntimeLaunchListener;
    private File mGamePackageDir;

    public GamePackageManager(CocosGameRuntime mRuntime,
                              RuntimeCoreInfo mRuntimeCoreInfo,
                              RuntimeLaunchListener mRuntimeLaunchListener,
                              File mGamePackageDir) {
        this.mRuntime = mRuntime;
        this.mRuntimeCoreInfo = mRuntimeCoreInfo;
        this.mRuntimeLaunchListener = mRuntimeLaunchListener;
        this.mGamePackageDir = mGamePackageDir;
    }

    private File getGamePath(GameAppInfo gameAppInfo) {
        // For example, appId "g1" with version "2.0" gives <mGamePackageDir>/g1.2.0.cpk, so each
        // version gets its own file.
        return new File(mGamePackageDir, String.format("%s.%s.cpk", gameAppInfo.appId, gameAppInfo.version));
    }

    private void downloadGameCpk(GameAppInfo gameAppInfo) {
        File gameFile = getGamePath(gameAppInfo);
        String url = gameAppInfo.url;
        String version = gameAppInfo.version;

        // On success the file path is reported and the package installed from that same file. On
        // failure only the listener is told.
        RequestUtils.Builder builder = new RequestUtils.Builder(gameAppInfo.url).params(true).breakPoint(true).callback(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.debug(TAG, "downloadGame: success url = " + url + "; version:" + version + ";file:" + gameFile.getAbsolutePath());
                mRuntimeLaunchListener.onDownloadSuccess(ResourceType.GAME_PACKAGE, gameFile.getPath());
                installGame(gameAppInfo, gameFile);
            }

            @Override
            public void onFailed(APIStatus status) {
                Logger.debug(TAG, "downloadGame: failed url = " + url + "; version:" + version + "; filePath = " + gameFile.getAbsolutePath());
                // A null status is passed on as a null throwable.
                mRuntimeLaunchListener.onDownloadFailure(ResourceType.GAME_PACKAGE, status == null ? null : status.throwable);
            }
        });

        // An exception thrown while the download is being started is reported as a download
        // failure with that exception.
        try {
            builder.download(gameFile);
        } catch (Exception e) {
            Logger.error(TAG, "downloadTask: error --- " + e.toString());
            mRuntimeLaunchListener.onDownloadFailure(ResourceType.GAME_PACKAGE, e);
        }
    }

    private void checkGameVersion(GameAppInfo gameAppInfo) {

        // An entry that fails checkParams is skipped without any listener callback.
        if (!checkParams(gameAppInfo)) {
            checkNext();
            return;
        }

        File gameFile = getGamePath(gameAppInfo);
        // The check uses the local .cpk path, not the URL, so a game never downloaded here is
        // expected to fail the check and be fetched.
        Bundle gameOptions = buildGameOptions(gameAppInfo, gameFile);
        mRuntime.checkGameVersion(gameOptions, new CocosGameRuntime.PackageCheckVersionListener() {
            @Override
            public void onCheckVersionStart(Bundle bundle) {
                Logger.debug(TAG, "onCheckVersionStart");
                mRuntimeLaunchListener.onCheckStart(ResourceType.GAME_PACKAGE);
            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "onCheckVersionSuccess");
                mRuntimeLaunchListener.onCheckSuccess(ResourceType.GAME_PACKAGE);
                checkNext();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.debug(TAG, "downloadGame:" + throwable.getMessage());
                mRuntimeLaunchListener.onCheckFailure(ResourceType.GAME_PACKAGE, throwable);
                // The download runs asynchronously while checkNext goes on to the next game, so
                // several downloads can run at the same time.
                downloadGameCpk(gameAppInfo);
                checkNext();
            }
        });

    }

    /**
     * Install results reach the listener only; nothing here retries or changes the queue.
     */
    private void installGame(GameAppInfo gameAppInfo, File gameFile) {

        Bundle bundleOptions = buildGameOptions(gameAppInfo, gameFile);
        mRuntime.installGamePackage(bundleOptions, new CocosGameRuntime.PackageInstallListener() {
            @Override
            public void onInstallStart() {
                Logger.debug(TAG, "onInstallStart:" + gameAppInfo.toString());
                mRuntimeLaunchListener.onInstallStart(ResourceType.GAME_PACKAGE);
            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "onInstallSuccess:" + gameAppInfo.toString());
                mRuntimeLaunchListener.onInstallSuccess(ResourceType.GAME_PACKAGE);
            }

            @Override
            public void onFailure(Throwable throwable) {
                Logger.debug(TAG, "onInstallFailure:" + gameAppInfo.toString() + throwable);
                mRuntimeLaunchListener.onInstallFailure(ResourceType.GAME_PACKAGE, throwable);
            }
        });
    }

    private Bundle buildGameOptions(GameAppInfo gameAppInfo, File gameFile) {
        Bundle gameOptions = new Bundle();
        gameOptions.putString("rt_game_package_app_id", gameAppInfo.appId);
        gameOptions.putString("rt_game_package_hash", gameAppInfo.hash);
        gameOptions.putString("rt_game_package_path", gameFile.getAbsolutePath());
        gameOptions.putString("rt_game_package_version", gameAppInfo.version);
        return gameOptions;
    }

    /**
     * Requires a non-null info with non-empty appId, version and url; hash is not checked.
     */
    private boolean checkParams(GameAppInfo gameAppInfo) {
        if (gameAppInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(gameAppInfo.appId)) {
            return false;
        }
        if (TextUtils.isEmpty(gameAppInfo.version)) {
            return false;
        }
        if (TextUtils.isEmpty(gameAppInfo.url)) {
            return false;
        }
        return true;
    }

    /*-----------------------------check pool ____________________________________________________*/
    private LinkedList<GameAppInfo> gamePool;

    /**
     * A null or empty list does nothing. Each call replaces the queue, and callbacks still running
     * from an earlier call continue with the new queue. checkNext needs preload to have created
     * gamePool first.
     */
    public void preload(List<GameAppInfo> games) {
        if (games == null || games.isEmpty()) {
            return;
        }
        gamePool = new LinkedList<>(games);
        checkNext();
    }

    private void checkNext() {
        if (!gamePool.isEmpty()) {
            // pop() removes the head, so games are checked in list order, one check at a time;
            // when the queue is empty the chain stops.
            checkGameVersion(gamePool.pop());
        }
    }

}
