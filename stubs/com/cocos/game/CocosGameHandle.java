/* Stand-in for the Cocos runtime engine library (com.cocos.game, not available here): a plain
 * replacement, not a rebuild. A running game is a placeholder TextView in the given container;
 * commands the game sends go to the GameCustomCommandListener, calls into the game are recorded
 * for the app to read back. Callbacks arrive on the main thread. */
package com.cocos.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qu.open.cocos.data.CallInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One game of the runtime: made by CocosGameRuntime.createGameHandle, started into a container.
 */
public class CocosGameHandle {

    private static final String TAG = "CocosGameHandle";

    private final String mAppId;
    private final File mGamePackage;
    private final List<CallInfo> mGameCalls = new ArrayList<>();
    private GameCustomCommandListener mCustomCommandListener;
    private TextView mGameView;
    private boolean mRunning;

    /**
     * Hears the commands the game sends to the app.
     */
    public interface GameCustomCommandListener {
        void onCallCustomCommand(GameCustomCommandHandle handle, Bundle exec);
    }

    public interface GameStartListener {
        void onSuccess();

        void onFailure(Throwable error);
    }

    /**
     * The answer channel of one command: what the app pushes and how it ended.
     */
    public static class GameCustomCommandHandle {
        private final List<String> mResults = new ArrayList<>();
        private boolean mSucceeded;
        private String mFailure;

        public synchronized void pushResult(String result) {
            mResults.add(result);
        }

        public synchronized void success() {
            mSucceeded = true;
        }

        public synchronized void failure(String message) {
            mFailure = message;
        }

        public synchronized List<String> getResults() {
            return new ArrayList<>(mResults);
        }

        public synchronized boolean isSucceeded() {
            return mSucceeded;
        }

        /**
         * The message of failure(), null if none.
         */
        public synchronized String getFailure() {
            return mFailure;
        }
    }

    CocosGameHandle(String appId, File gamePackage) {
        mAppId = appId;
        mGamePackage = gamePackage;
    }

    public void setGameCustomCommandListener(GameCustomCommandListener listener) {
        mCustomCommandListener = listener;
    }

    /**
     * Call on the main thread. Fails when the game package is not installed; otherwise shows the
     * game's placeholder view in the container and reports that the game runs.
     */
    public void start(ViewGroup container, GameStartListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!mGamePackage.isFile()) {
            main.post(() -> listener.onFailure(new FileNotFoundException("game " + mAppId + " not installed")));
            return;
        }
        destroy();
        mGameView = new TextView(container.getContext());
        mGameView.setGravity(Gravity.CENTER);
        mGameView.setText("game running: " + mAppId);
        container.addView(mGameView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRunning = true;
        main.post(listener::onSuccess);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Ends the game and takes its view out of the container.
     */
    public void destroy() {
        mRunning = false;
        if (mGameView != null && mGameView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGameView.getParent()).removeView(mGameView);
        }
        mGameView = null;
    }

    /**
     * A call from the app into the game; recorded while the game runs, dropped otherwise.
     */
    public synchronized void callGame(CallInfo call) {
        if (!mRunning) {
            Log.w(TAG, "game not running, call dropped: " + call);
            return;
        }
        mGameCalls.add(call);
    }

    /**
     * The calls the running game has received, oldest first.
     */
    public synchronized List<CallInfo> getGameCalls() {
        return Collections.unmodifiableList(new ArrayList<>(mGameCalls));
    }

    /**
     * The game's side of the command channel: sends exec ("argc", "type&lt;i&gt;", "&lt;i&gt;")
     * to the GameCustomCommandListener on the main thread and returns the handle that collects
     * the answer.
     */
    public GameCustomCommandHandle sendCustomCommand(Bundle exec) {
        GameCustomCommandHandle handle = new GameCustomCommandHandle();
        Runnable deliver = () -> {
            GameCustomCommandListener listener = mCustomCommandListener;
            if (listener == null) {
                handle.failure("no custom command listener");
            } else {
                listener.onCallCustomCommand(handle, exec);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
        return handle;
    }
}
