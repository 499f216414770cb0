/*
 * Drives one game launch at a time into a host-given container. The first launch initializes a
 * CocosGameRuntime; later launches reuse it. Each launch is a LaunchListener: it adds a loading
 * view, lets GameLaunchManager fetch the info and check, download and install the core and
 * package, feeds their progress to the loading view, then creates a game handle in the same
 * container. mLaunch marks the current launch, and every asynchronous callback compares itself
 * against it, so events of a replaced launch are ignored or destroyed. The host sees the steps
 * through Callback and talks to the game through callGame.
 */
package com.norvarel.qu.open.cocos;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cocos.game.CocosGameHandle;
import com.cocos.game.CocosGameRuntime;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.cocos.data.CallInfo;
import com.norvarel.qu.open.cocos.data.CocosRuntimeConfig;
import com.norvarel.qu.open.cocos.data.GameAppInfo;
import com.norvarel.qu.open.cocos.interfaces.ICocosContext;
import com.norvarel.qu.open.cocos.interfaces.IGameLoadingView;
import com.norvarel.qu.open.cocos.interfaces.ResourceType;
import com.norvarel.qu.open.cocos.interfaces.RuntimeLaunchListener;
import com.norvarel.qu.open.cocos.manager.GameLaunchManager;
import com.norvarel.qu.open.cocos.manager.GamePackageManager;
import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;
import com.norvarel.qu.open.cocos.request.model.GToken;
import com.norvarel.qu.open.cocos.view.GameLoadingViewFactory;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Cocos launch shared by CocosRuntimeActivity and the runtime fragment: starts the runtime,
 * shows a loading view in the container, launches through GameLaunchManager and runs the game in
 * the same container with a GameCustomCommand as its command listener. A second launch starts
 * over.
 */
public class CocosGameLauncher {

    private static final String TAG = CocosGameLauncher.class.getSimpleName();

    public static final String DEFAULT_PLATFORM = "gapp";

    /**
     * The runtime's service for core packages (RuntimeGameEnv.KEY_SERVICE_URL); null keeps the
     * URLs as GameCoreManager builds them.
     */
    private static volatile String sServiceUrl = null;

    private final ICocosContext mCocosContext;
    private final Context mContext;
    private final Callback mCallback;
    /**
     * Incremented before the running-game check, so ids start at 1 and a dropped call still uses
     * one up.
     */
    private final AtomicInteger mCallbackId = new AtomicInteger();

    private ViewGroup mContainer;
    private CocosGameRuntime mRuntime;
    private CocosRuntimeConfig mConfig;
    private IGameLoadingView mLoadingView;
    private CocosGameHandle mGameHandle;
    /**
     * The current launch; listeners compare themselves against it to tell whether a newer launch
     * replaced them.
     */
    private LaunchListener mLaunch;

    /**
     * The steps of the launch, for the host's hooks and stats.
     */
    public interface Callback {
        /** The runtime starts. */
        void onRuntimeInit();

        /** The runtime is up. */
        void onRuntimeRun();

        /** The game runs. */
        void onGameRun();

        /** The launch or the game failed. */
        void onRunFail(Throwable e);
    }

    public static void setServiceUrl(String url) {
        sServiceUrl = url;
    }

    public CocosGameLauncher(ICocosContext cocosContext, Callback callback) {
        mCocosContext = cocosContext;
        mContext = cocosContext.getContext();
        mCallback = callback;
    }

    /**
     * Launches the game into the container, ending the one launched before. gToken and gameInfo
     * may be null; GameLaunchManager then asks the server for them with the user token.
     */
    public void launch(ViewGroup container, String appId, String platform, String token, GToken gToken,
                       CocosGameInfo gameInfo) {
        // Runs before mContainer is reassigned, so the old loading view is removed from the
        // container it was added to.
        stopGame();
        mContainer = container;
        LaunchListener launch = new LaunchListener(appId, platform, token, gToken, gameInfo);
        mLaunch = launch;

        // With a runtime already up, onRuntimeInit and onRuntimeRun are not called again; only the
        // first launch reports them.
        if (mRuntime != null) {
            launch.start();
            return;
        }

        mCallback.onRuntimeInit();
        Bundle options = RuntimeGameEnv.buildRuntimeOptions(mContext);
        if (!TextUtils.isEmpty(sServiceUrl)) {
            options.putString(RuntimeGameEnv.KEY_SERVICE_URL, sServiceUrl);
        }
        mConfig = CocosRuntimeConfig.makeDefault();
        // If init fails, mRuntime stays null, so the next launch tries to initialize again.
        CocosGameRuntime.initRuntime(options, new CocosGameRuntime.RuntimeInitializeListener() {
            @Override
            public void onSuccess(CocosGameRuntime runtime) {
                mRuntime = runtime;
                mCallback.onRuntimeRun();
                // The runtime is kept even when this launch was replaced while init was pending;
                // only the launch still current starts. A replacing launch made during init starts
                // its own init, since mRuntime is still null.
                if (mLaunch == launch) {
                    launch.start();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Logger.error(TAG, "runtime init failed: " + error);
                mCallback.onRunFail(error);
            }
        });
    }

    /**
     * Sends a call into the running game.
     */
    public void callGame(String method, Object[] args) {
        CallInfo call = new CallInfo(method, mCallbackId.incrementAndGet(), args);
        if (mGameHandle == null) {
            Logger.debug(TAG, "no game running, call dropped: " + call);
            return;
        }
        // The args are wrapped with the method name and id in one CallInfo and handed to the
        // handle in a single call.
        mGameHandle.callGame(call);
    }

    /**
     * The running game, null before it runs.
     */
    public CocosGameHandle getGameHandle() {
        return mGameHandle;
    }

    private void stopGame() {
        if (mGameHandle != null) {
            // Destroying before dropping the reference leaves at most one game handle alive per
            // launcher.
            mGameHandle.destroy();
            mGameHandle = null;
        }
        removeLoadingView();
    }

    private void removeLoadingView() {
        if (mLoadingView != null) {
            // Requires mContainer to be the container the view was added to; start always sets
            // mLoadingView after mContainer.
            mContainer.removeView(mLoadingView.getView());
            mLoadingView = null;
        }
    }

    /**
     * One launch: feeds the loading view and runs the game at the end. Events of a launch that a
     * later one replaced, and those of the preload after the game runs, are only logged.
     */
    private class LaunchListener implements RuntimeLaunchListener {
        private final String appId;
        private final String platform;
        private final String token;
        private final GToken gToken;
        private final CocosGameInfo gameInfo;
        private GameLaunchManager manager;
        private CocosGameInfo launchedInfo;
        /**
         * Set once the game handle starts, so later events, including those of the preload that
         * reuses this listener, no longer touch the loading view.
         */
        private boolean running;

        LaunchListener(String appId, String platform, String token, GToken gToken, CocosGameInfo gameInfo) {
            this.appId = appId;
            this.platform = platform;
            this.token = token;
            this.gToken = gToken;
            this.gameInfo = gameInfo;
        }

        void start() {
            // The loading view fills the container; the game handle later starts in the same
            // container, and the view is removed only on success.
            mLoadingView = new GameLoadingViewFactory(mContext).build();
            mContainer.addView(mLoadingView.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            manager = new GameLaunchManager(mContext, appId, platform, token, gToken, gameInfo, mRuntime, this);
            manager.launch();
        }

        private boolean active() {
            // All three must hold: still the current launch, the game not yet started, and a
            // loading view still present.
            return mLaunch == this && !running && mLoadingView != null;
        }

        private void tip(String tip) {
            if (active()) {
                mLoadingView.setTipText(tip);
            }
        }

        private void fail(String tip, Throwable e) {
            if (!active()) {
                Logger.debug(TAG, "ignored failure: " + tip + " " + e);
                return;
            }
            Logger.error(TAG, tip + " " + e);
            // The retry reruns the same manager, and only if this launch is still current and not
            // running; the error view stays in place meanwhile.
            mLoadingView.showError(tip, () -> {
                if (mLaunch == this && !running) {
                    manager.launch();
                }
            });
            // Called once per reported failure, so a retried launch that fails again notifies the
            // host again.
            mCallback.onRunFail(e);
        }

        private String name(ResourceType type) {
            // COCOS_CORE gets the engine wording and every other resource type the game-resource
            // wording.
            return type == ResourceType.COCOS_CORE ? "游戏引擎" : "游戏资源";
        }

        @Override
        public void onLaunchStart() {
            tip("正在获取游戏信息...");
        }

        @Override
        public void onGetGameInfoSuccess(GToken gToken, CocosGameInfo cocosGameInfo) {
            if (!active()) {
                return;
            }
            // Kept for onLaunchSuccess, whether it came from the caller or from the server.
            launchedInfo = cocosGameInfo;
            mLoadingView.setGameInfo(cocosGameInfo == null ? null : cocosGameInfo.getGameAppInfo());
        }

        @Override
        public void onGetGameInfoFailed(Throwable throwable) {
            fail("获取游戏信息失败", throwable);
        }

        @Override
        public void onGetGameInfoCancel() {
            fail("获取游戏信息已取消", new Exception("get game info cancelled"));
        }

        @Override
        public void onDownloadJsSuccess(String path) {
            if (active()) {
                // The path goes into the shared mConfig and is passed to the game as
                // "rt_js_sdk_entry" when the launch succeeds.
                mConfig.jsSDKEntry = path;
            }
        }

        @Override
        public void onDownloadJsFail() {
            fail("游戏组件下载失败", new Exception("js sdk download failed"));
        }

        @Override
        public void onCheckStart(ResourceType type) {
            tip("正在检查" + name(type) + "...");
        }

        @Override
        public void onCheckSuccess(ResourceType type) {
            Logger.debug(TAG, "check success " + type);
        }

        @Override
        public void onCheckFailure(ResourceType type, Throwable throwable) {
            // A failed check leads to a download (dynamic core, game package).
            Logger.debug(TAG, "check failure " + type + " " + throwable);
        }

        @Override
        public void onDownloadStart(ResourceType type) {
            tip("正在下载" + name(type) + "...");
        }

        @Override
        public void onDownloadProgress(ResourceType type, long downloaded, long total) {
            // Events with an unknown or zero total are skipped, so the view only gets progress
            // with a positive total.
            if (active() && total > 0) {
                mLoadingView.updateProgress(downloaded, total);
            }
        }

        @Override
        public void onDownloadRetry(ResourceType type, int current) {
            tip("正在重试下载" + name(type) + "(" + current + ")...");
        }

        @Override
        public void onDownloadSuccess(ResourceType type, String path) {
            Logger.debug(TAG, "download success " + type + " " + path);
        }

        @Override
        public void onDownloadFailure(ResourceType type, Throwable throwable) {
            fail(name(type) + "下载失败", throwable);
        }

        @Override
        public void onInstallStart(ResourceType type) {
            tip("正在安装" + name(type) + "...");
        }

        @Override
        public void onInstallSuccess(ResourceType type) {
            Logger.debug(TAG, "install success " + type);
        }

        @Override
        public void onInstallFailure(ResourceType type, Throwable throwable) {
            fail(name(type) + "安装失败", throwable);
        }

        @Override
        public void onLaunchSuccess() {
            if (!active()) {
                return;
            }
            // Set before the asynchronous start, so failures and tips that arrive meanwhile no
            // longer pass active().
            running = true;
            CocosGameInfo info = launchedInfo;
            GameAppInfo appInfo = info.getGameAppInfo();
            Bundle gameOptions = GameLaunchManager.buildAppOptions(appInfo);
            gameOptions.putString("rt_js_sdk_entry", mConfig.jsSDKEntry);
            CocosGameHandle handle = mRuntime.createGameHandle(gameOptions);
            handle.setGameCustomCommandListener(new GameCustomCommand(mCocosContext));
            handle.start(mContainer, new CocosGameHandle.GameStartListener() {
                @Override
                public void onSuccess() {
                    // A newer launch took over while this game was starting; destroying the handle
                    // keeps a single game in the container.
                    if (mLaunch != LaunchListener.this) {
                        handle.destroy();
                        return;
                    }
                    mGameHandle = handle;
                    removeLoadingView();
                    mCallback.onGameRun();
                    // Runs only after the game is up, so preloading does not compete with this
                    // launch.
                    preloadJumpGames(info);
                }

                @Override
                public void onFailure(Throwable error) {
                    // Cleared so that fail passes active() and shows the error with its retry on
                    // the still-present loading view.
                    running = false;
                    fail("游戏启动失败", error);
                }
            });
        }

        private void preloadJumpGames(CocosGameInfo info) {
            if (info.getJumpGameInfo() == null) {
                return;
            }
            File dir = new File(mContext.getCacheDir(), "cocos_game_preload");
            // Reuses this listener, but since running is true its download tips and failures are
            // only logged.
            new GamePackageManager(mRuntime, info.getCocosCoreInfo(), this, dir)
                    .preload(info.getJumpGameInfo().getGames());
        }
    }
}
