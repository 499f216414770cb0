/*
 * Reads a GameInfoNew from the launch intent and hands its Cocos app info, token and mid to one
 * CocosGameLauncher, so each setupRuntime, after the base setup, restarts the game in
 * getGameContainer(). The launcher is created on the first real setup and then reused. Its
 * Callback steps are forwarded one-to-one to the overridable on... hooks. callGameMethod and
 * getGameHandle pass through to that launcher, and do nothing or return null until setupRuntime
 * has built it.
 */
package com.norvarel.game.words.ui.runtime_cocos;

import android.content.Intent;

import com.cocos.game.CocosGameHandle;
import com.norvarel.game.words.request.model.GameInfoNew;
import com.norvarel.qu.open.cocos.CocosGameLauncher;
import com.norvarel.qu.open.cocos.interfaces.ICocosContext;
import com.norvarel.qu.open.cocos.request.model.CocosGameInfo;
import com.norvarel.qu.open.cocos.request.model.GToken;

/**
 * Runs the Cocos game of the launch intent's "game_info" (a GameInfoNew) in the game container,
 * through CocosGameLauncher. Subclasses hear the launch steps through the on... hooks.
 */
public abstract class CocosRuntimeFragment extends QRuntimeCocosFragment implements ICocosContext {

    /**
     * Key of the Parcelable extra that getGameInfo reads; the launch intent must hold a
     * GameInfoNew under it for any game to run.
     */
    private static final String EXTRA_GAME_INFO = "game_info";

    /**
     * True when Android recreated this fragment from saved state; such a fragment launches no game.
     */
    protected boolean createdBySystem = false;

    private CocosGameLauncher launcher;

    protected String getStatsPage() {
        // Uses the runtime class, so each subclass reports under its own simple name, not this
        // base class's.
        return getClass().getSimpleName();
    }

    /**
     * The app id of the launched game, "" when there is none.
     */
    protected String getStatsTarget() {
        GameInfoNew gameInfo = getGameInfo();
        CocosGameInfo info = gameInfo == null ? null : gameInfo.getCocosGameInfo();
        // Each link of the chain is checked, so a missing intent, extra, Cocos info, app info or
        // appId all give "" instead of throwing.
        if (info == null || info.getGameAppInfo() == null || info.getGameAppInfo().appId == null) {
            return "";
        }
        return info.getGameAppInfo().appId;
    }

    /** The runtime starts. */
    protected void onRuntimeInit() {
    }

    /** The runtime is up. */
    protected void onRuntimeRun() {
    }

    /** The game runs. */
    protected void onGameRun() {
    }

    /** The launch or the game failed. */
    protected void onRunFail(Throwable e) {
    }

    /**
     * After the base's setup, (re)launches the game of the launch intent in getGameContainer().
     */
    @Override
    protected void setupRuntime() {
        super.setupRuntime();
        // Stops after the base setup, with no launcher built, so callGameMethod stays a no-op and
        // getGameHandle returns null.
        if (createdBySystem || getActivity() == null) {
            return;
        }
        GameInfoNew gameInfo = getGameInfo();
        // launch needs the app info for its appId; without it the failure goes only to the
        // subclass hook, and no launcher is touched.
        if (gameInfo == null || gameInfo.getCocosGameInfo() == null
                || gameInfo.getCocosGameInfo().getGameAppInfo() == null) {
            onRunFail(new IllegalArgumentException("no cocos game_info in the launch intent"));
            return;
        }

        // Built once and reused, so a later setupRuntime keeps the runtime the launcher already
        // initialized; launch itself ends the previous game first.
        if (launcher == null) {
            launcher = new CocosGameLauncher(this, new CocosGameLauncher.Callback() {
                @Override
                public void onRuntimeInit() {
                    CocosRuntimeFragment.this.onRuntimeInit();
                }

                @Override
                public void onRuntimeRun() {
                    CocosRuntimeFragment.this.onRuntimeRun();
                }

                @Override
                public void onGameRun() {
                    CocosRuntimeFragment.this.onGameRun();
                }

                @Override
                public void onRunFail(Throwable e) {
                    CocosRuntimeFragment.this.onRunFail(e);
                }
            });
        }
        CocosGameInfo cocosGameInfo = gameInfo.getCocosGameInfo();
        // Unlike the activity, which passes null for both, this passes a GToken built from the
        // intent's token and mid, and the intent's own CocosGameInfo; the same token also goes as
        // the user token.
        launcher.launch(getGameContainer(), cocosGameInfo.getGameAppInfo().appId, CocosGameLauncher.DEFAULT_PLATFORM,
                gameInfo.getToken(), new GToken(gameInfo.getToken(), gameInfo.mid), cocosGameInfo);
    }

    /**
     * Sends the call into the running game as a CallInfo; dropped while no game runs.
     */
    @Override
    public <T> void callGameMethod(String method, T... args) {
        // Before setupRuntime creates the launcher the call is silently lost; afterwards the
        // launcher itself drops calls until a game runs.
        if (launcher != null) {
            launcher.callGame(method, args);
        }
    }

    /**
     * The running game, null before it runs.
     */
    public CocosGameHandle getGameHandle() {
        return launcher == null ? null : launcher.getGameHandle();
    }

    private GameInfoNew getGameInfo() {
        // A fragment with no launch intent, or one without the extra, yields null, which both
        // callers treat as "no game".
        Intent intent = getLaunchIntent();
        return intent == null ? null : intent.getParcelableExtra(EXTRA_GAME_INFO);
    }
}
