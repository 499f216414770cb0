/*
 * A full-screen activity whose content is a single FrameLayout in which CocosGameLauncher places
 * the loading view and the game. onCreate builds the container and starts DaemonService.
 * onPostCreate starts the launch from the intent's app id, platform and token, so a subclass's
 * onCreate runs before it and can set hasInit to stop it. Launcher steps go to the onCocos...
 * hooks, with hideSplashView called on success and on failure. When the finished activity is
 * destroyed, it ends its process unless a subclass turns that off.
 */
package com.norvarel.qu.open.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.cocos.game.CocosGameHandle;
import com.norvarel.qu.open.cocos.interfaces.ICocosContext;

/**
 * Runs the Cocos game of its intent ("app_id", optional "platform" and user "token") full screen,
 * through CocosGameLauncher: GameLaunchManager gets the token and game info from the server. Starts
 * DaemonService. Subclasses hear the launch steps through the onCocos... hooks.
 */
public class CocosRuntimeActivity extends Activity implements ICocosContext {

    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_TOKEN = "token";

    /**
     * True once the launch has started; a subclass sets it in onCreate to launch nothing.
     */
    protected boolean hasInit = false;

    private FrameLayout gameContainer;
    private CocosGameLauncher launcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameContainer = new FrameLayout(this);
        setContentView(gameContainer);
        // Started on every creation, before the launch, whether or not a game is launched.
        startService(new Intent(this, DaemonService.class));
    }

    /**
     * The launch starts here, after the subclass's onCreate, unless hasInit is set.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasInit) {
            return;
        }
        // Set before launching, so a subclass can read it to see that the launch has begun.
        hasInit = true;
        launcher = new CocosGameLauncher(this, new CocosGameLauncher.Callback() {
            @Override
            public void onRuntimeInit() {
                onCocosRuntimeInit();
            }

            @Override
            public void onRuntimeRun() {
                onCocosRuntimeRun();
            }

            @Override
            public void onGameRun() {
                // Both paths hide the splash, so it never stays over a failed launch.
                hideSplashView();
                onCocosGameRun();
            }

            @Override
            public void onRunFail(Throwable e) {
                hideSplashView();
                onCocosGameRunFailed(e);
            }
        });
        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        // A missing token becomes ""; the null GToken and game info make GameLaunchManager get
        // both from the server.
        launcher.launch(gameContainer, getAppId(), getPlatform(), token == null ? "" : token, null, null);
    }

    protected String getAppId() {
        return getIntent().getStringExtra(EXTRA_APP_ID);
    }

    /**
     * The intent's platform, CocosGameLauncher.DEFAULT_PLATFORM when it has none.
     */
    protected String getPlatform() {
        String platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        // Both null and "" fall back to "gapp".
        return TextUtils.isEmpty(platform) ? CocosGameLauncher.DEFAULT_PLATFORM : platform;
    }

    /**
     * Hides a splash shown over the game; called when the game runs or the launch fails.
     */
    public void hideSplashView() {
    }

    /**
     * Whether the process ends when this activity is finished and destroyed.
     */
    protected boolean exitProcessWhenFinished() {
        return true;
    }

    /** The runtime starts. */
    protected void onCocosRuntimeInit() {
    }

    /** The runtime is up. */
    protected void onCocosRuntimeRun() {
    }

    /** The game runs. */
    protected void onCocosGameRun() {
    }

    /** The launch or the game failed. */
    protected void onCocosGameRunFailed(Throwable e) {
    }

    /**
     * The running game, null before it runs.
     */
    public CocosGameHandle getGameHandle() {
        return launcher == null ? null : launcher.getGameHandle();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public View getView() {
        return gameContainer;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing excludes destruction for a configuration change, so the process ends only on
        // a real finish; killProcess ends every component running in it.
        if (isFinishing() && exitProcessWhenFinished()) {
            Process.killProcess(Process.myPid());
        }
    }
}
