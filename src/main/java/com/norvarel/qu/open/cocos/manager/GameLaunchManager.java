/*
 * Drives the launch of one Cocos game through a chain of asynchronous steps that all report to one
 * RuntimeLaunchListener. launch() calls getGameInfo(), which gets a gToken and game info, either
 * from the constructor or from GameApi. It then builds mGameBundleInfo and a GameCoreManager and
 * calls downloadJs(). downloadJs() caches the bridge script and then asks the core manager to
 * check the core version; mCoreStateCallback then checks the game package. If that check fails,
 * the package is downloaded and installed. Launch success is reported after a passed check or a
 * finished install, and any failure ends the chain at the listener.
 */
package com.norvarel.qu.open.cocos.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.norvarel.qu.open.cocos.request.BaseResponse;
import com.norvarel.qu.open.cocos.request.GameApi;
import com.norvarel.qu.open.cocos.request.IRequestCallback;
import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;
import com.norvarel.qu.open.cocos.request.model.GToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GameLaunchManager {

    /**
     * SharedPreferences key holding the SDK version of the last bridge.js download that finished;
     * it is written only in the download success callback.
     */
    private static final String JS_VERSION = "js_version";
    private static final String SHARED_PREFERENCES_NAME = "cocos_runtime";

    /**
     * Folder under the app's files directory; the file name is always bridge.js, so every new
     * download overwrites the single cached copy.
     */
    private static final String JS_DOWNLOAD_PATH = "cocos_js_cache";//js文件缓存文件夹
    private Context mContext;
    private CocosGameRuntime mRuntime;
    private RuntimeLaunchListener mRuntimeLaunchListener;
    /**
     * Built in getGameInfo from the game's GameAppInfo and read later by the version check, the
     * package download and installGamePackage, so it is null until game info has arrived.
     */
    private Bundle mGameBundleInfo;
    private RuntimeCoreInfo mRuntimeCoreInfo;
    /**
     * Created in getGameInfo just before downloadJs, which calls checkCoreVersion on it;
     * downloadJs therefore needs getGameInfo to have set it first.
     */
    private GameCoreManager mGameCoreManager;
    private SharedPreferences mSharedPreferences;

    private String appId;

    private String platform;

    private String token;

    /**
     * <p>
     * 请求产生的gToken对象
     * 通过构造函数传入gToken 则直接使用该gToken
     */
    private GToken gToken = null;

    /**
     * 通过构造函数传入的游戏信息
     * 不为空时不再请求游戏信息
     */
    private CocosGameInfo cocosGameInfo = null;

    private static final String TAG = GameLaunchManager.class.getSimpleName();


    /**
     * Leaves gToken and cocosGameInfo null, so getGameInfo requests both from GameApi.
     */
    public GameLaunchManager(Context context, String appId, String platform, String token, CocosGameRuntime runtime, RuntimeLaunchListener listener) {
        this.mContext = context;
        this.mRuntime = runtime;
        this.mRuntimeLaunchListener = listener;
        this.mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.appId = appId;
        this.platform = platform;
        this.token = token;
    }

    /**
     * A gToken whose getGToken() is empty is treated as absent, and a new one is still requested.
     */
    public GameLaunchManager(Context context, String appId, String platform, String token, GToken gToken, CocosGameRuntime runtime, RuntimeLaunchListener listener) {
        this.mContext = context;
        this.mRuntime = runtime;
        this.mRuntimeLaunchListener = listener;
        this.mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.appId = appId;
        this.platform = platform;
        this.token = token;
        this.gToken = gToken;
    }

    /**
     * 传入已有的gToken 和游戏信息对象
     */
    public GameLaunchManager(Context context, String appId, String platform, String token, GToken gToken, CocosGameInfo cocosGameInfo, CocosGameRuntime runtime, RuntimeLaunchListener listener) {
        this.mContext = context;
        this.mRuntime = runtime;
        this.mRuntimeLaunchListener = listener;
        this.mSharedPreferences = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.appId = appId;
        this.platform = platform;
        this.token = token;
        this.gToken = gToken;
        this.cocosGameInfo = cocosGameInfo;
    }

    /**
     * 首次打开游戏流程
     * 1.请求服务器获取游戏包信息
     * 2.下载 game info中 返回的jsSDK 如果已经下载过，并且版本号相同，则不再进行相应下载
     * 3.检查 Core 更新
     * 4.检查 game 更新
     */
    public void launch() {
        // The listener hears the start before any request is sent; every later result, success or
        // failure, reaches it through the same object.
        mRuntimeLaunchListener.onLaunchStart();

        getGameInfo();
    }

    /**
     * 下载 js
     */
    public void downloadJs(CocosGameInfo gameInfo) {

        String url = gameInfo.getGameSdkUrl();
        // With no SDK URL the script step is skipped without any onDownloadJs callback, and the
        // flow goes straight to the core check.
        if (TextUtils.isEmpty(url)) {
            mGameCoreManager.checkCoreVersion();
            return;
        }

        // The file resolves to <filesDir>/cocos_js_cache/bridge.js.
        File file = new File(mContext.getFilesDir() + File.separator + JS_DOWNLOAD_PATH, "bridge.js");
        String version = gameInfo.getGameSdkVersion();
        String jsVersion = mSharedPreferences.getString(JS_VERSION, "");
        // The cache is reused only when the stored version equals the server's version and the
        // file is still present. For example, stored "3" with server "4" downloads again. A null
        // server version never equals the stored string, so it always downloads.
        if (jsVersion.equals(version) && file.exists()) {
            Logger.debug(TAG, "downloadJs: file exists url = " + url + ";" + version + "======" + jsVersion);
            mRuntimeLaunchListener.onDownloadJsSuccess(file.getAbsolutePath());
            mGameCoreManager.checkCoreVersion();
            return;
        }

        // On success the path is reported, the version is saved and the core check continues. On
        // failure only onDownloadJsFail is sent, so the launch chain stops there.
        RequestUtils.Builder builder = new RequestUtils.Builder(url).breakPoint(true).callback(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                Logger.debug(TAG, "downloadJs: success url = " + url + "; version:" + version + ";file:" + file.getAbsolutePath());
                mRuntimeLaunchListener.onDownloadJsSuccess(file.getAbsolutePath());
                // The version is saved only after a successful download, so a failed download is
                // never taken for a valid cache. commit() writes synchronously before the core
                // check starts.
                mSharedPreferences.edit().putString(JS_VERSION, version).commit();
                mGameCoreManager.checkCoreVersion();
            }

            @Override
            public void onFailed(APIStatus status) {
                Logger.debug(TAG, "downloadJs: failed url = " + url + "; version:" + version + "; " +
                        "filePath = " + file.getAbsolutePath());
                mRuntimeLaunchListener.onDownloadJsFail();
            }
        });

        // An exception thrown while the download is being started is reported the same way as an
        // asynchronous failure.
        try {
            builder.download(file);
        } catch (Exception e) {
            Logger.error(TAG, "downloadTask: error --- " + e.toString());
            mRuntimeLaunchListener.onDownloadJsFail();
        }
    }

    /**
     * 请求网络 获取gToken及最新的游戏包信息
     */
    public void getGameInfo() {

        // These parameters go only to the gToken request; the game info request uses gameParams
        // instead.
        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put("platform", platform);
        tokenParams.put("token", token);

        // There are four paths: the gToken is given or requested, and the game info is given or
        // requested. All of them end the same way: notify the listener, build the bundle, create
        // the GameCoreManager, then call downloadJs.
        if (this.gToken == null || TextUtils.isEmpty(gToken.getGToken())) {//如果没有传入gToken
            GameApi.getGToken(tokenParams, new IRequestCallback<BaseResponse<GToken>>() {

                @Override
                public void onSuccess(BaseResponse<GToken> gTokenResponse) {
                    final Map<String, String> gameParams = new HashMap<>();
                    final GToken data = gTokenResponse.data;
                    gameParams.put("app_id", appId);
                    gameParams.put("platform", platform);
                    gameParams.put("g_token", data.getGToken());
                    // Game info passed to the constructor skips the second request, but a gToken
                    // is still fetched first on this branch.
                    if (null != cocosGameInfo) {
                        mRuntimeLaunchListener.onGetGameInfoSuccess(data, cocosGameInfo);
                        mGameBundleInfo = buildAppOptions(cocosGameInfo.getGameAppInfo());
                        mRuntimeCoreInfo = cocosGameInfo.getCocosCoreInfo();
                        // The core manager must exist before downloadJs, because every path
                        // through downloadJs except failure calls checkCoreVersion on it.
                        mGameCoreManager = new GameCoreManager(mRuntime, mRuntimeCoreInfo, mRuntimeLaunchListener,
                                mCoreStateCallback);
                        downloadJs(cocosGameInfo);
                    } else {//如果没有传入cocosGameInfo
                        GameApi.getGameInfo(gameParams, new IRequestCallback<BaseResponse<CocosGameInfo>>() {
                            @Override
                            public void onSuccess(BaseResponse<CocosGameInfo> gameInfoResponse) {
                                // This local variable hides the field, so the fetched info is
                                // never stored, and a later launch() requests it again.
                                CocosGameInfo cocosGameInfo = gameInfoResponse.data;
                                mRuntimeLaunchListener.onGetGameInfoSuccess(data, cocosGameInfo);
                                /*生成 bundleOptions 对象*/
                                mGameBundleInfo = buildAppOptions(cocosGameInfo.getGameAppInfo());
                                mRuntimeCoreInfo = cocosGameInfo.getCocosCoreInfo();
                                mGameCoreManager = new GameCoreManager(mRuntime, mRuntimeCoreInfo, mRuntimeLaunchListener,
                                        mCoreStateCallback);
                                downloadJs(cocosGameInfo);
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                mRuntimeLaunchListener.onGetGameInfoFailed(throwable);
                            }

                            @Override
                            public void onCancel() {
                                mRuntimeLaunchListener.onGetGameInfoCancel();
                            }
                        });
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    mRuntimeLaunchListener.onGetGameInfoFailed(throwable);
                }

                @Override
                public void onCancel() {
                    mRuntimeLaunchListener.onGetGameInfoCancel();
                }
            });
        } else { //如果构造函数中已经获取到gToken
            // The constructor's gToken is reused here, and its value is sent as g_token.
            Map<String, String> gameParams = new HashMap<>();
            gameParams.put("app_id", appId);
            gameParams.put("platform", platform);
            gameParams.put("g_token", gToken.getGToken());
            if (null != cocosGameInfo) {
                mRuntimeLaunchListener.onGetGameInfoSuccess(gToken, cocosGameInfo);
                mGameBundleInfo = buildAppOptions(cocosGameInfo.getGameAppInfo());
                mRuntimeCoreInfo = cocosGameInfo.getCocosCoreInfo();
                mGameCoreManager = new GameCoreManager(mRuntime, mRuntimeCoreInfo, mRuntimeLaunchListener,
                        mCoreStateCallback);
                /*下载 js 库*/
                downloadJs(cocosGameInfo);
            } else {
                GameApi.getGameInfo(gameParams, new IRequestCallback<BaseResponse<CocosGameInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<CocosGameInfo> gameInfoResponse) {
                        CocosGameInfo cocosGameInfo = gameInfoResponse.data;
                        mRuntimeLaunchListener.onGetGameInfoSuccess(gToken, cocosGameInfo);
                        /*生成 bundleOptions 对象*/
                        mGameBundleInfo = buildAppOptions(cocosGameInfo.getGameAppInfo());
                        mRuntimeCoreInfo = cocosGameInfo.getCocosCoreInfo();
                        mGameCoreManager = new GameCoreManager(mRuntime, mRuntimeCoreInfo, mRuntimeLaunchListener,
                                mCoreStateCallback);
                        /*下载 js 库*/
                        downloadJs(cocosGameInfo);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        mRuntimeLaunchListener.onGetGameInfoFailed(throwable);
                    }

                    @Override
                    public void onCancel() {
                        mRuntimeLaunchListener.onGetGameInfoCancel();
                    }
                });
            }

        }


    }


    /**
     * Used only by coreReadySuccess, so the game package is checked only after the core is ready.
     */
    private final CocosGameRuntime.PackageCheckVersionListener mGamePackageCheckListener = new CocosGameRuntime.PackageCheckVersionListener() {

        @Override
        public void onCheckVersionStart(Bundle bundle) {
            Logger.verbose(TAG, "mGamePackageCheckListener.onCheckVersionStart");
            mRuntimeLaunchListener.onCheckStart(ResourceType.GAME_PACKAGE);
        }

        @Override
        public void onSuccess() {
            Logger.verbose(TAG, "mGamePackageCheckListener.onSuccess");
            mRuntimeLaunchListener.onCheckSuccess(ResourceType.GAME_PACKAGE);

            // 延迟到下一条消息再通知启动成功
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Launch success is posted 30 ms later through a Handler bound to the Looper
                    // of the thread that received onSuccess, so that thread must have a Looper.
                    mRuntimeLaunchListener.onLaunchSuccess();
                }
            }, 30);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Logger.error(TAG, "mGamePackageCheckListener.onFailure:" + throwable.getMessage());
            mRuntimeLaunchListener.onCheckFailure(ResourceType.GAME_PACKAGE, throwable);

            // Any failed check is answered with a full package download that uses mGameBundleInfo,
            // which carries the package URL. Its listener then leads to installGamePackage.
            mRuntime.downloadGamePackage(mGameBundleInfo, mGamePackageDownloadListener);
        }

    };

    /**
     * A successful download leads to install. A failed download only reaches the listener, with no
     * retry from this class beyond what the runtime reports through onDownloadRetry.
     */
    private final CocosGameRuntime.PackageDownloadListener mGamePackageDownloadListener = new CocosGameRuntime.PackageDownloadListener() {

        @Override
        public void onDownloadStart() {
            Logger.verbose(TAG, "mGamePackageDownloadListener.onDownloadStart");
            mRuntimeLaunchListener.onDownloadStart(ResourceType.GAME_PACKAGE);
        }

        @Override
        public void onDownloadProgress(long downloaded, long total) {
            Logger.verbose(TAG, "mGamePackageDownloadListener.onDownloadProgress");
            mRuntimeLaunchListener.onDownloadProgress(ResourceType.GAME_PACKAGE, downloaded, total);
        }

        @Override
        public void onDownloadRetry(int current) {
            Logger.verbose(TAG, "mGamePackageDownloadListener.onDownloadRetry: " + current);
            mRuntimeLaunchListener.onDownloadRetry(ResourceType.GAME_PACKAGE, current);
        }

        @Override
        public void onSuccess(String zipPackagePath) {
            Logger.verbose(TAG, "mGamePackageDownloadListener.onSuccess");
            mRuntimeLaunchListener.onDownloadSuccess(ResourceType.GAME_PACKAGE, zipPackagePath);

            installGamePackage(zipPackagePath);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Logger.error(TAG, "mGamePackageDownloadListener.onFailure:" + throwable.getMessage());
            mRuntimeLaunchListener.onDownloadFailure(ResourceType.GAME_PACKAGE, throwable);
        }

    };

    /**
     * A finished install is the second way onLaunchSuccess is reached. Unlike a passed version
     * check, it is reported at once without a delay.
     */
    private final CocosGameRuntime.PackageInstallListener mGamePackageInstallListener = new CocosGameRuntime.PackageInstallListener() {

        @Override
        public void onInstallStart() {
            Logger.verbose(TAG, "mGamePackageInstallListener.onInstallStart");
            mRuntimeLaunchListener.onInstallStart(ResourceType.GAME_PACKAGE);
        }

        @Override
        public void onSuccess() {
            Logger.verbose(TAG, "mGamePackageInstallListener.onSuccess");
            mRuntimeLaunchListener.onInstallSuccess(ResourceType.GAME_PACKAGE);

            mRuntimeLaunchListener.onLaunchSuccess();
        }

        @Override
        public void onFailure(Throwable throwable) {
            mRuntimeLaunchListener.onInstallFailure(ResourceType.GAME_PACKAGE, throwable);
        }

    };

    /**
     * Copies the app id, hash and version from mGameBundleInfo and uses the downloaded zip path in
     * place of the URL. For example, a zip at /x/g.zip installs with rt_game_package_path
     * "/x/g.zip" and no rt_game_package_url.
     */
    private void installGamePackage(String zipPackagePath) {
        Bundle bundleOptions = new Bundle();
        bundleOptions.putString("rt_game_package_app_id",
                mGameBundleInfo.getString("rt_game_package_app_id"));
        bundleOptions.putString("rt_game_package_hash",
                mGameBundleInfo.getString("rt_game_package_hash"));
        bundleOptions.putString("rt_game_package_path", zipPackagePath);
        bundleOptions.putString("rt_game_package_version",
                mGameBundleInfo.getString("rt_game_package_version"));

        mRuntime.installGamePackage(bundleOptions, mGamePackageInstallListener);
    }

    /**
     * Connects GameCoreManager to the game stage: once the core is ready, the game package version
     * is checked against mGameBundleInfo.
     */
    private final GameCoreManager.CoreStateCallback mCoreStateCallback = new GameCoreManager.CoreStateCallback() {

        @Override
        public void coreReadySuccess() {
            mRuntime.checkGameVersion(mGameBundleInfo, mGamePackageCheckListener);
        }

    };

    /**
     * 通过GameAppInfo生成Bundle对象
     */
    public static Bundle buildAppOptions(GameAppInfo gameAppInfo) {
        // The keys written here are the ones installGamePackage reads back. gameAppInfo must not
        // be null, because its fields are read directly.
        Bundle appOptions = new Bundle();
        appOptions.putString("rt_game_package_app_id", gameAppInfo.appId);
        appOptions.putString("rt_game_package_version", gameAppInfo.version);
        appOptions.putString("rt_game_package_url", gameAppInfo.url);
        appOptions.putString("rt_game_package_hash", gameAppInfo.hash);
        return appOptions;
    }

}
